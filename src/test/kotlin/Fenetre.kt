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
    // On the EDT the block runs directly, because invokeAndWait called from the EDT throws.
    if (SwingUtilities.isEventDispatchThread()) return bloc()
    var resultat: T? = null
    SwingUtilities.invokeAndWait { resultat = bloc() }
    // This cast is unchecked, so a null returned by the block passes through unchanged.
    @Suppress("UNCHECKED_CAST")
    return resultat as T
}

/** config.properties de l'utilisateur, mis de côté pendant les tests et remis à la fin. */
private val configUtilisateur: ByteArray? = File("config.properties").let { f ->
    val octets = if (f.exists()) f.readBytes() else null
    // At JVM exit the hook writes the user's file back, or deletes the file if none existed
    // before.
    Runtime.getRuntime().addShutdownHook(Thread {
        if (octets != null) f.writeBytes(octets) else f.delete()
    })
    octets
}

/** La fenêtre telle que main() la construit, sans configuration enregistrée. */
fun ouvrirFenetre(): InterfaceExifTool {
    // Reading this property first makes sure the user's file is saved and the hook installed
    // before the file is deleted.
    configUtilisateur
    File("config.properties").delete()
    return surEdt { InterfaceExifTool() }
}

/** La fenêtre, les photos déposées, puis la tâche choisie par son bouton (BtModifier, ...). */
fun ouvrirTache(tache: String, vararg photos: File): InterfaceExifTool {
    val f = ouvrirFenetre()
    if (photos.isNotEmpty()) f.deposer(*photos)
    f.clic(tache)
    return f
}

@Suppress("UNCHECKED_CAST")
fun <T> InterfaceExifTool.champ(nom: String): T {
    // getDeclaredField finds only fields declared in InterfaceExifTool itself. A wrong name throws
    // NoSuchFieldException.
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
    // The drop goes through the drop target of panelDepZone, the same path a real drag takes.
    val cible = champ<java.awt.Component>("panelDepZone").dropTarget
    val evt = object : DropTargetDropEvent(cible.dropTargetContext, Point(10, 10),
        DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
        override fun getTransferable() = transfert
        // acceptDrop does nothing here, because no real drag session exists to answer.
        override fun acceptDrop(action: Int) {}
    }
    cible.drop(evt)
}

/** Une photo JPEG, avec des tags écrits par exiftool : "-IPTC:City=Paris", ... */
fun photo(fichier: File, vararg tags: String): File {
    val image = BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB)
    ImageIO.write(image, "jpg", fichier)
    // -overwrite_original stops exiftool from leaving an _original copy beside each test photo.
    if (tags.isNotEmpty()) executer(listOf("exiftool", "-q", "-overwrite_original") + tags + fichier.path)
    return fichier
}

fun executer(commande: List<String>): String {
    // Errors are merged into standard output. Reading one stream to the end then cannot block on a
    // full error pipe.
    val p = ProcessBuilder(commande).redirectErrorStream(true).start()
    val sortie = p.inputStream.bufferedReader().readText()
    p.waitFor()
    return sortie
}

/** Les fenêtres de résultat ouvertes, la plus récente en dernier. */
fun fenetresResultat(): List<Frame> = surEdt { Frame.getFrames().filter { it.isDisplayable && it.title == "Résultat ExifTool" } }

/** Le texte de la zone de texte d'une fenêtre. */
fun texteDe(fenetre: Frame): String = surEdt { composants(fenetre, JTextArea::class.java).first().text }

/**
 * Every frame is disposed, including hidden ones, so windows from one test never show up in the
 * frame lists of the next.
 */
fun fermerTout() = surEdt { Frame.getFrames().forEach { it.dispose() } }

/** Envoie une touche au composant, comme le clavier (Entrée, Ctrl+F ...). */
fun touche(composant: java.awt.Component, code: Int, modificateurs: Int = 0) = surEdt {
    // Only a KEY_PRESSED event is sent, with no typed character.
    composant.dispatchEvent(java.awt.event.KeyEvent(composant, java.awt.event.KeyEvent.KEY_PRESSED,
        System.currentTimeMillis(), modificateurs, code, java.awt.event.KeyEvent.CHAR_UNDEFINED))
}

/** Tape une valeur dans un champ et la valide avec Entrée. */
fun InterfaceExifTool.saisir(nom: String, texte: String) {
    val champ = champ<JTextField>(nom)
    surEdt { champ.text = texte }
    touche(champ, java.awt.event.KeyEvent.VK_ENTER)
}

/** Lance une action qui ouvre une boîte modale, sans attendre qu'elle se ferme. */
fun plusTard(bloc: () -> Unit) = SwingUtilities.invokeLater(bloc)

/** La boîte de dialogue modale ouverte, attendue jusqu'à 10 s. */
fun dialogue(): javax.swing.JDialog {
    // Polls 100 times at 100 ms intervals, which gives the 10 s limit, then fails.
    repeat(100) {
        surEdt { java.awt.Window.getWindows().filterIsInstance<javax.swing.JDialog>().firstOrNull { it.isShowing } }
            ?.let { return it }
        Thread.sleep(100)
    }
    error("aucune boîte de dialogue")
}

fun <T : java.awt.Component> composants(c: java.awt.Container, type: Class<T>): List<T> =
    c.components.flatMap { e -> (if (type.isInstance(e)) listOf(type.cast(e)) else emptyList()) +
        (if (e is java.awt.Container) composants(e, type) else emptyList()) }

/** Répond à la boîte ouverte : le fichier choisi dans un sélecteur, ou le texte saisi puis OK. */
fun repondre(fichierOuTexte: Any?) {
    val d = dialogue()
    surEdt {
        val chooser = composants(d.contentPane, javax.swing.JFileChooser::class.java).firstOrNull()
        if (chooser != null) {
            // A file chooser needs a File here; any other answer throws ClassCastException.
            chooser.selectedFile = fichierOuTexte as File
            chooser.approveSelection()
        } else {
            // A null answer leaves the text field as it is. The first button found is clicked as
            // OK.
            if (fichierOuTexte != null) composants(d.contentPane, JTextField::class.java).first().text = fichierOuTexte.toString()
            composants(d.contentPane, javax.swing.JButton::class.java).first().doClick()
        }
    }
    // laisse l'action qui a ouvert la boîte finir son travail
    Thread.sleep(300)
    // This empty EDT call returns only after every event queued before it has run.
    surEdt {}
}

/** Clic droit sur un composant, comme la souris. */
fun clicDroit(composant: java.awt.Component) = surEdt {
    composant.dispatchEvent(java.awt.event.MouseEvent(composant, java.awt.event.MouseEvent.MOUSE_PRESSED,
        System.currentTimeMillis(), java.awt.event.InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, false,
        java.awt.event.MouseEvent.BUTTON3))
}

/** Les adresses que le navigateur de stubs/ a reçues (navigateur.log du dossier de travail). */
fun adressesNavigateur(attendues: Int): List<String> {
    val log = File("navigateur.log")
    repeat(50) {
        // Returns as soon as the log has the expected number of lines. After 5 s it returns
        // whatever is there, which may be fewer.
        if (log.exists() && log.readLines().size >= attendues) return log.readLines()
        Thread.sleep(100)
    }
    return if (log.exists()) log.readLines() else emptyList()
}

/** Le tag lu par exiftool dans la photo. */
fun tag(fichier: File, nom: String) = executer(listOf("exiftool", "-s3", "-$nom", fichier.path)).trim()

/** Clique un bouton qui ouvre une boîte modale, puis y répond. */
fun InterfaceExifTool.clicEtReponse(nom: String, reponse: Any?) {
    val bouton = champ<AbstractButton>(nom)
    plusTard { bouton.doClick() }
    repondre(reponse)
}

/** Un bouton de la fenêtre d'édition des métadonnées (Cible, Donnée). */
fun InterfaceExifTool.boutonEdition(texte: String) =
    surEdt { composants(champ<javax.swing.JFrame>("fenetre").contentPane, javax.swing.JButton::class.java).first { it.text == texte } }

/** Ouvre le menu des tags par ce bouton et y choisit "groupe > tag". */
fun InterfaceExifTool.menu(bouton: AbstractButton, groupe: String, tag: String) = surEdt {
    bouton.doClick()
    val g = champ<javax.swing.JMenu>(groupe)
    (0 until g.itemCount).map { g.getItem(it) }.first { it?.text == tag }!!.doClick()
    // Clearing the selected path closes the popup, so the next menu opens from a clean state.
    javax.swing.MenuSelectionManager.defaultManager().clearSelectedPath()
}

/** OK, puis le texte de la fenêtre de résultat que ce clic a ouverte. */
fun InterfaceExifTool.lancer(): String {
    val avant = fenetresResultat().size
    clic("boutonOK")
    val fenetres = fenetresResultat()
    // Each call must open exactly one new result window; otherwise the test fails here.
    check(fenetres.size == avant + 1) { "pas de fenêtre de résultat" }
    return texteDe(fenetres.last())
}
