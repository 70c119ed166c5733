import java.awt.Frame
import java.awt.Point
import java.awt.datatransfer.DataFlavor
import java.awt.datatransfer.Transferable
import java.awt.dnd.DnDConstants
import java.awt.dnd.DropTargetDropEvent
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import javax.swing.AbstractButton
import javax.swing.JTextArea
import javax.swing.JTextField
import javax.swing.SwingUtilities

// Outils des tests : la fenêtre telle que main() la construit, ses champs privés, et un dépôt de fichiers.

fun <T> surEdt(bloc: () -> T): T {
    var resultat: T? = null
    SwingUtilities.invokeAndWait { resultat = bloc() }
    @Suppress("UNCHECKED_CAST")
    return resultat as T
}

fun ouvrirFenetre(): InterfaceExifTool = surEdt { InterfaceExifTool() }

@Suppress("UNCHECKED_CAST")
fun <T> InterfaceExifTool.champ(nom: String): T {
    val f = InterfaceExifTool::class.java.getDeclaredField(nom)
    f.isAccessible = true
    return f.get(this) as T
}

fun InterfaceExifTool.clic(nom: String) = surEdt { champ<AbstractButton>(nom).doClick() }

fun InterfaceExifTool.commande(): String = surEdt { champ<JTextField>("commandeExiftool").text }

/** Dépose les fichiers par le DropTarget de la fenêtre (posé sur la zone de dépôt), comme un glisser-déposer. */
fun InterfaceExifTool.deposer(vararg fichiers: File) = surEdt {
    val transfert = object : Transferable {
        override fun getTransferDataFlavors() = arrayOf(DataFlavor.javaFileListFlavor)
        override fun isDataFlavorSupported(flavor: DataFlavor) = flavor == DataFlavor.javaFileListFlavor
        override fun getTransferData(flavor: DataFlavor): Any = fichiers.toList()
    }
    val cible = champ<java.awt.Component>("panelDepZone").dropTarget
    val evt = object : DropTargetDropEvent(cible.dropTargetContext, Point(10, 10),
        DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
        override fun getTransferable() = transfert
        override fun acceptDrop(action: Int) {}
    }
    cible.drop(evt)
}

/** Une photo JPEG, avec des tags écrits par exiftool : "-IPTC:City=Paris", ... */
fun photo(fichier: File, vararg tags: String): File {
    val image = BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB)
    ImageIO.write(image, "jpg", fichier)
    if (tags.isNotEmpty()) executer(listOf("exiftool", "-q", "-overwrite_original") + tags + fichier.path)
    return fichier
}

fun executer(commande: List<String>): String {
    val p = ProcessBuilder(commande).redirectErrorStream(true).start()
    val sortie = p.inputStream.bufferedReader().readText()
    p.waitFor()
    return sortie
}

/** Texte des fenêtres de résultat ouvertes, la plus récente en dernier. */
fun fenetresResultat(): List<Frame> = surEdt { Frame.getFrames().filter { it.isDisplayable && it.title == "Résultat ExifTool" } }

fun texteDe(fenetre: Frame): String = surEdt {
    fun cherche(c: java.awt.Container): JTextArea? {
        for (e in c.components) {
            if (e is JTextArea) return e
            if (e is java.awt.Container) cherche(e)?.let { return it }
        }
        return null
    }
    cherche(fenetre)!!.text
}

fun fermerTout() = surEdt { Frame.getFrames().forEach { it.dispose() } }
