/*
 * Checks the Effacer task on a photo that carries one IPTC, one EXIF and one XMP tag, reading tags
 * back with exiftool after each run. It covers deleting chosen tags, a group or everything, Undo,
 * and writing cleaned copies to another folder.
 */
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File
import javax.swing.JButton

class EffacerTest {
    @TempDir lateinit var dossier: File

    @AfterEach fun fermer() = fermerTout()

    private fun photoComplete(nom: String) = photo(File(dossier, nom), "-IPTC:City=Paris", "-EXIF:Artist=Camille", "-XMP:Title=Tour")

    @Test
    fun `effacer les tags choisis, tout, par groupe, puis Undo`() {
        val jpeg = photoComplete("a.jpg")
        val f = ouvrirTache("BtEffacer", jpeg)
        f.clic("BtEffDefine")
        f.menu(f.champ("boutonSelectEC"), "groupe_iptc", "City")
        f.clic("boutonOkEC")
        // A chosen tag becomes '-IPTC:City=' with an empty value, which deletes that tag only, so
        // Artist keeps Camille. Undo then brings Paris back.
        assertTrue(f.commande().contains("-IPTC:City= '$jpeg' "), f.commande())
        f.lancer()
        assertEquals("", tag(jpeg, "IPTC:City"))
        assertEquals("Camille", tag(jpeg, "EXIF:Artist"))
        assertTrue(surEdt { f.champ<JButton>("boutonUndo").isEnabled })
        f.clic("boutonUndo")
        assertEquals("Paris", tag(jpeg, "IPTC:City"))

        f.clic("BtEffGroupe")
        // In group mode, OK stays disabled until a group box is ticked.
        assertFalse(surEdt { f.champ<JButton>("boutonOK").isEnabled })
        f.clic("ChkExif")
        assertTrue(f.commande().contains("'-exif:all=' "), f.commande())
        f.lancer()
        assertEquals("", tag(jpeg, "EXIF:Artist"))
        assertEquals("Tour", tag(jpeg, "XMP:Title"))

        f.clic("BtEffToutes")
        // Toutes disables the group boxes, and the run removes XMP and IPTC alike. The two values
        // are joined so that one check covers both.
        assertFalse(surEdt { f.chkXmp.isEnabled })
        f.lancer()
        assertEquals("", tag(jpeg, "XMP:Title") + tag(jpeg, "IPTC:City"))
    }

    @Test
    fun `copier et effacer dans un dossier`() {
        val jpeg = photoComplete("a.jpg")
        val f = ouvrirTache("BtEffacer", jpeg)
        f.clic("BtEffSauve")
        val copies = File(dossier, "propres")
        // The copy folder is typed and confirmed with Enter, and it does not exist beforehand. The
        // source keeps its City, while the copy has neither City nor Title.
        f.saisir("dossierCopieEffacer", copies.path)
        f.lancer()
        assertEquals("Paris", tag(jpeg, "IPTC:City"))
        assertEquals("", tag(File(copies, "a.jpg"), "IPTC:City") + tag(File(copies, "a.jpg"), "XMP:Title"))
    }
}
