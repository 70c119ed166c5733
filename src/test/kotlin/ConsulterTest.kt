/*
 * Checks the Consulter task on real JPEG files that photo() creates in a fresh temporary folder.
 * It covers dropping files and folders, group choices, the -if filter, output options and the
 * result window itself. deposer drops files through the window's DropTarget, commande() reads the
 * built command, and lancer clicks OK and returns the new result window's text. Tags are written
 * beforehand by calling exiftool, so exiftool must be on the path.
 */
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.awt.event.InputEvent
import java.awt.event.KeyEvent
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream
import javax.swing.JCheckBox
import javax.swing.JTextArea
import javax.swing.JTextField

class ConsulterTest {
    /**
     * JUnit creates an empty folder for each test and deletes it afterwards.
     */
    @TempDir lateinit var dossier: File

    @AfterEach fun fermer() = fermerTout()

    @Test
    fun `depot de fichiers et de dossiers, -r pour les dossiers seulement, Effacer vide la liste`() {
        val f = ouvrirFenetre()
        val r = f.champ<JCheckBox>("rCheckbox")
        // With only a file dropped, the -r box stays disabled. It becomes usable once a folder is
        // in the list.
        f.deposer(photo(File(dossier, "a.jpg")))
        assertFalse(surEdt { r.isEnabled })
        val sous = File(dossier, "sous").apply { mkdir() }
        photo(File(sous, "b.jpg"))
        f.deposer(sous)
        assertTrue(surEdt { r.isEnabled })
        // The list field shows names only, joined by ' | ', while the command holds each full path
        // in single quotes.
        assertEquals("a.jpg | sous", surEdt { f.champ<JTextField>("fileList").text })
        assertTrue(f.commande().endsWith("'${dossier}/a.jpg' '$sous' "), f.commande())
        f.clic("rCheckbox")
        // b.jpg exists only inside the subfolder, so finding it in the output shows that -r
        // reached it.
        assertTrue(f.lancer().contains("b.jpg"))
        f.deposer(photo(File(dossier, "c.jpg")))
        // Dropping a plain file afterwards keeps the box enabled and -r in the command, because a
        // folder is still listed.
        assertTrue(surEdt { r.isEnabled } && f.commande().contains(" -r "), f.commande())

        // Effacer empties the field, disables -r again and removes every path from the command.
        f.clic("boutonEffaceFichiers")
        assertEquals("", surEdt { f.champ<JTextField>("fileList").text })
        assertFalse(surEdt { r.isEnabled })
        assertFalse(f.commande().contains(dossier.path), f.commande())
    }

    @Test
    fun `Consulter par groupes, chiffres et cases de groupe`() {
        val f = ouvrirFenetre()
        f.deposer(photo(File(dossier, "a.jpg"), "-IPTC:City=Paris", "-EXIF:Artist=Camille"))
        // BtGmin followed by ChkG01 gives -g:1, and the output is grouped under '---- IPTC ----'
        // headings.
        f.clic("BtGmin")
        f.clic("ChkG01")
        assertTrue(f.commande().contains(" -g:1 "), f.commande())
        assertTrue(f.lancer().contains("---- IPTC ----"))

        f.clic("BtGnul")
        // With no group prefix chosen, ticking one group box unticks Toutes and limits the output
        // to that group. Paris is shown, the EXIF Artist Camille is not, and no [IPTC] prefix
        // appears.
        f.clic("ChkIptc")
        assertFalse(surEdt { f.chkToutes.isSelected })
        assertTrue(f.commande().contains("'-iptc:all' "), f.commande())
        val texte = f.lancer()
        assertTrue(texte.contains("Paris") && !texte.contains("Camille") && !texte.contains("[IPTC]"), texte)

        f.clic("ChkExif")
        // Ticking Toutes clears the group boxes. Ticking File and unticking it again leaves Toutes
        // ticked, so no ':all' filter stays in the command.
        f.clic("ChkToutes")
        assertFalse(surEdt { f.chkIptc.isSelected || f.chkExif.isSelected })
        f.clic("ChkFile")
        f.clic("ChkFile")
        assertTrue(surEdt { f.chkToutes.isSelected })
        assertFalse(f.commande().contains(":all"), f.commande())
    }

    @Test
    fun `le filtre ne garde que les photos qui remplissent la condition`() {
        val f = ouvrirFenetre()
        f.deposer(photo(File(dossier, "paris.jpg"), "-IPTC:City=Paris"), photo(File(dossier, "lyon.jpg"), "-IPTC:City=Lyon"))
        f.clic("ChkFiltre")
        // saisir sets the text and then sends Enter, and the command is checked only after that.
        // The trailing # asks exiftool for the value without print conversion.
        f.saisir("valeurFiltrage", "Paris")
        assertTrue(f.commande().contains("-if '\$IPTC:City# eq \"Paris\"'"), f.commande())
        var texte = f.lancer()
        assertTrue(texte.contains(": paris.jpg") && !texte.contains(": lyon.jpg"), texte)

        // 'If not' reverses the condition, so only lyon.jpg is listed.
        surEdt { f.champ<javax.swing.JComboBox<String>>("comboFiltrage").selectedItem = "If not" }
        texte = f.lancer()
        assertTrue(texte.contains(": lyon.jpg") && !texte.contains(": paris.jpg"), texte)

        // 'If !Defined' on XMP:Title, which neither photo has, keeps both files.
        surEdt { f.champ<javax.swing.JComboBox<String>>("comboFiltrage").selectedItem = "If !Defined" }
        f.saisir("metaFiltrage", "XMP:Title")
        texte = f.lancer()
        assertTrue(texte.contains(": lyon.jpg") && texte.contains(": paris.jpg"), texte)
    }

    @Test
    fun `les options changent la commande et le resultat`() {
        val f = ouvrirFenetre()
        val jpeg = photo(File(dossier, "a.jpg"), "-GPSLatitude=48.8584", "-GPSLatitudeRef=N")
        f.deposer(jpeg)
        f.clic("nCheckbox")
        f.clic("langCheckbox")
        f.clic("sCheckbox")
        f.clic("ChkExif")
        // Clicking sCheckbox removes the default -s, while -n and -lang fr are added. With -n the
        // latitude prints as 48.8584, and with -lang fr the tag name prints in French.
        assertTrue(f.commande().startsWith("exiftool  -a -u -n -lang fr -G "), f.commande())
        val texte = f.lancer()
        assertTrue(texte.contains("48.8584") && texte.contains("Latitude GPS"), texte)

        // With txtCheckbox ticked, the run also writes a.txt next to the photo.
        f.clic("txtCheckbox")
        f.lancer()
        assertTrue(File(dossier, "a.txt").readText().contains("48.8584"))
    }

    @Test
    fun `fenetre de resultat - enregistrer, cascade, Ctrl+F, fermer`() {
        val f = ouvrirFenetre()
        f.deposer(photo(File(dossier, "a.jpg"), "-XMP:Title=Tour", "-XMP:Description=Tour Eiffel"))
        f.lancer()
        f.lancer()
        // Two runs open two result windows. The second is placed 25 pixels right of the first and
        // 50 pixels below it.
        val (premiere, seconde) = fenetresResultat().takeLast(2)
        assertEquals(premiere.x + 25, seconde.x)
        assertEquals(premiere.y + 50, seconde.y)

        val zone = surEdt { composants(seconde, JTextArea::class.java).first() }
        // Buttons with empty text are skipped, which leaves save first and close second, as they
        // are used below.
        val boutons = surEdt { composants(seconde, javax.swing.JButton::class.java).filter { it.text.isNotEmpty() } }
        val sortie = File(dossier, "resultat.txt")
        // Save opens a modal file chooser, so the click is queued with plusTard while repondre
        // picks the file. The saved file must equal the text area.
        plusTard { boutons[0].doClick() }
        repondre(sortie)
        assertEquals(surEdt { zone.text }, sortie.readText())

        // Ctrl+F opens a search prompt. Searching 'tour' against the values 'Tour' and 'Tour
        // Eiffel' must give two highlights.
        plusTard { touche(zone, KeyEvent.VK_F, InputEvent.CTRL_DOWN_MASK) }
        repondre("tour")
        assertEquals(2, surEdt { zone.highlighter.highlights.size })
        plusTard { touche(zone, KeyEvent.VK_F, InputEvent.CTRL_DOWN_MASK) }
        repondre("introuvable")
        // A word that is not found shows 'Texte non trouvé.', and repondre(null) then only clicks
        // that box's first button.
        assertTrue(surEdt { composants(dialogue().contentPane, javax.swing.JLabel::class.java).any { it.text == "Texte non trouvé." } })
        repondre(null)

        surEdt { boutons[1].doClick() }
        assertFalse(surEdt { seconde.isDisplayable })
    }

    @Test
    fun `Affichage console ecrit la commande et le resultat sur la sortie standard`() {
        val f = ouvrirFenetre()
        f.deposer(photo(File(dossier, "a.jpg"), "-IPTC:City=Paris"))
        // Console display without a window sends the command and output to System.out. Here
        // System.out is captured and restored in finally, and no result window may open.
        surEdt {
            f.champ<JCheckBox>("ChkFenetre").isSelected = false
            f.champ<JCheckBox>("ChkConsole").isSelected = true
        }
        val tampon = ByteArrayOutputStream()
        val sortie = System.out
        System.setOut(PrintStream(tampon, true))
        try { f.clic("boutonOK") } finally { System.setOut(sortie) }
        val texte = tampon.toString()
        assertTrue(texte.contains("Exécution : exiftool") && texte.contains("Paris"), texte)
        assertTrue(fenetresResultat().isEmpty())
    }
}
