/*
 * Checks the Modifier task: the metadata editor, saving and reopening .args files, running a given
 * args file, and copying tags from another photo. It also runs each bundled transfer file and
 * covers restoring or deleting _original backups, with Undo. Rows are read through the private
 * tableau field, and the tag menus fill a row's target or source cell. Every run is checked by
 * reading tags back with exiftool.
 */
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Timeout
import org.junit.jupiter.api.io.TempDir
import java.io.File
import javax.swing.JButton
import javax.swing.JComboBox
import javax.swing.JFrame
import javax.swing.JTextField

class ModifierTest {
    @TempDir lateinit var dossier: File

    @AfterEach fun fermer() = fermerTout()

    @Test
    fun `Definir les metadonnees - lignes, menus, operateur, enregistrer, ouvrir, Ok puis OK`() {
        val jpeg = photo(File(dossier, "a.jpg"), "-IPTC:City=Paris")
        val f = ouvrirTache("BtModifier", jpeg)
        f.clic("BtDefineM")
        assertTrue(surEdt { f.champ<JFrame>("fenetre").isVisible })
        // tableau is indexed by row, then by column: target tag, operator, value.
        val tableau = f.champ<Array<Array<JTextField>>>("tableau")

        f.clic("boutonAjouterMM")
        f.menu(f.boutonEdition("Cible"), "groupe_xmp", "Title")
        // The first row gets its value typed in. The second takes Artist from City with '<', and
        // the third appends a keyword with '+='.
        surEdt { tableau[0][2].text = "Tour Eiffel" }
        f.clic("boutonAjouterMM")
        f.menu(f.boutonEdition("Cible"), "groupe_exif", "Artist")
        f.menu(f.boutonEdition("Donnée"), "groupe_iptc", "City")
        f.clic("boutonAjouterMM")
        f.menu(f.boutonEdition("Cible"), "groupe_iptc", "Keywords")
        // As the list checked below shows, the combo sets the third row's operator, the row added
        // last.
        surEdt { f.champ<JComboBox<String>>("comboAffect").selectedItem = "+=" }
        surEdt { tableau[2][2].text = "vacances en famille" }
        assertEquals(listOf("-XMP:Title", "=", "Tour Eiffel", "-EXIF:Artist", "<", "IPTC:City", "-IPTC:Keywords", "+=", "vacances en famille"),
            surEdt { (0..2).flatMap { l -> (0..2).map { tableau[l][it].text } } })

        val args = File(dossier, "essai.args")
        // The file holds one 'tag op value' line per row after a first line, which drop(1) skips.
        f.clicEtReponse("boutonEnregistrerMM", args)
        assertEquals(listOf("-XMP:Title = Tour Eiffel", "-EXIF:Artist < IPTC:City", "-IPTC:Keywords += vacances en famille"), args.readLines().drop(1))

        // Effacer clears the table, and reopening the saved file brings back all three rows.
        f.clic("boutonEffacerMM")
        assertEquals("", surEdt { tableau[0][0].text })
        f.clicEtReponse("boutonOuvrirMM", args)
        assertEquals("-EXIF:Artist", surEdt { tableau[1][0].text })
        // Removing a row drops the Title row and shifts the others up: Artist moves to row 0 and
        // row 2 becomes empty.
        f.clic("boutonEffaceLigneMM")
        assertEquals("-EXIF:Artist", surEdt { tableau[0][0].text })
        assertEquals("", surEdt { tableau[2][0].text })

        f.clic("boutonOkMM")
        // Ok turns each row into one double-quoted argument, with no spaces around the operator.
        // After the run, Artist holds City's Paris and the keyword is added.
        assertTrue(f.commande().contains("\"-EXIF:Artist<IPTC:City\" \"-IPTC:Keywords+=vacances en famille\" "), f.commande())
        assertTrue(f.lancer().contains("1 image files updated"))
        assertEquals("Paris", tag(jpeg, "EXIF:Artist"))
        assertEquals("vacances en famille", tag(jpeg, "IPTC:Keywords"))
    }

    @Test
    fun `Utiliser un fichier arguments`() {
        val jpeg = photo(File(dossier, "a.jpg"))
        val args = File(dossier, "titre.args").apply { writeText("-XMP:Title=Depuis un fichier\n") }
        val f = ouvrirTache("BtModifier", jpeg)
        f.clicEtReponse("BtUseArgs", args)
        // The chosen file is passed with -@, ahead of -Common_Args and the photo path.
        assertTrue(f.commande().contains("-@ '$args' -Common_Args "), f.commande())
        f.lancer()
        assertEquals("Depuis un fichier", tag(jpeg, "XMP:Title"))
    }

    @Test
    fun `Reprendre les metadonnees d'un fichier, groupes coches`() {
        val source = photo(File(dossier, "source.jpg"), "-IPTC:City=Nice", "-EXIF:Artist=Camille")
        val cible = photo(File(dossier, "cible.jpg"))
        val f = ouvrirTache("BtModifier", cible)
        f.clicEtReponse("BtTffM", source)
        f.clic("ChkIptc")
        // With IPTC ticked, only the IPTC group is copied, so Artist stays empty on the target.
        assertTrue(f.commande().contains("-TagsfromFile '$source' '-iptc:all' '$cible' "), f.commande())
        f.lancer()
        assertEquals("Nice", tag(cible, "IPTC:City"))
        assertEquals("", tag(cible, "EXIF:Artist"))
    }

    @Test
    fun `Transferer avec chacun des 11 fichiers arguments`() {
        val jpeg = photo(File(dossier, "a.jpg"), "-IPTC:City=Lyon")
        val f = ouvrirTache("BtModifier", jpeg)
        f.clic("BtTransfert")
        val combo = f.champ<JComboBox<String>>("comboArgs")
        // Every entry of comboArgs is run in turn on the same photo, and none may print 'Error'.
        // At the end, the IPTC City Lyon is found in XMP:City.
        for (i in 0 until surEdt { combo.itemCount }) {
            val nom = surEdt { combo.selectedIndex = i; combo.selectedItem as String }
            assertTrue(f.commande().contains("-@ 'ExiftoolComplements\\arg_files\\$nom.args' "), f.commande())
            val texte = f.lancer()
            assertFalse(texte.contains("Error"), texte)
        }
        assertEquals("Lyon", tag(jpeg, "XMP:City"))
    }

    /**
     * The test fails if the dialogs and runs take more than 120 seconds.
     */
    @Test @Timeout(120)
    fun `Restaurer et effacer les fichiers _original, Undo, aide au clic droit`() {
        val jpeg = photo(File(dossier, "a.jpg"), "-IPTC:City=Paris")
        val original = File(dossier, "a.jpg_original")
        val f = ouvrirTache("BtModifier", jpeg)
        f.clicEtReponse("BtTffM", photo(File(dossier, "s.jpg"), "-IPTC:City=Nice"))
        // Writing leaves an a.jpg_original backup and enables Undo. Undo restores Paris, removes
        // the backup and disables itself.
        f.lancer()
        assertTrue(original.exists())
        assertTrue(surEdt { f.champ<JButton>("boutonUndo").isEnabled })
        f.clic("boutonUndo")
        assertEquals("Paris", tag(jpeg, "IPTC:City"))
        assertFalse(original.exists())
        assertFalse(surEdt { f.champ<JButton>("boutonUndo").isEnabled })

        f.clicEtReponse("BtTffM", File(dossier, "s.jpg"))
        f.lancer()
        // BtOriRestore puts the backup back in place, reports one restored file and brings back
        // Paris.
        f.clic("BtOriRestore")
        assertTrue(f.lancer().contains("1 image files restored"))
        assertEquals("Paris", tag(jpeg, "IPTC:City"))

        f.clicEtReponse("BtTffM", File(dossier, "s.jpg"))
        f.lancer()
        // -delete_original! removes the backup and keeps the current value Nice.
        f.clic("BtOriDelete")
        assertTrue(f.commande().contains("-delete_original! "))
        f.lancer()
        assertFalse(original.exists())
        assertEquals("Nice", tag(jpeg, "IPTC:City"))

        File("navigateur.log").delete()
        // Right clicks on the two buttons and on the window open help pages. The log is compared
        // after sorting, so the order of the launches does not matter.
        clicDroit(f.champ("BtOriRestore"))
        clicDroit(f.champ("BtOriDelete"))
        clicDroit(f)
        assertEquals(List(2) { "firefox https://exiftool.org/exiftool_pod.html#Utilities" } +
            "firefox https://exiftool.org/metafiles.html", adressesNavigateur(3).sorted())
        File("navigateur.log").delete()
    }
}
