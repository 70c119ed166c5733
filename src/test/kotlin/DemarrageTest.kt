/*
 * Checks the startup state: Consulter is selected and the command holds only the default options.
 * Once a file is dropped, the list field shows its name and the command ends with its quoted
 * absolute path.
 */
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File
import javax.swing.JRadioButton
import javax.swing.JTextField

class DemarrageTest {
    @TempDir lateinit var dossier: File

    @AfterEach fun fermer() = fermerTout()

    @Test
    fun `la fenetre demarre sur Consulter et un fichier depose finit la commande`() {
        val f = ouvrirFenetre()
        assertTrue(surEdt { f.champ<JRadioButton>("BtConsulter").isSelected })
        assertEquals("exiftool  -a -s -u -G ", f.commande())

        val jpeg = photo(File(dossier, "vue.jpg"))
        f.deposer(jpeg)
        assertEquals("vue.jpg", surEdt { f.champ<JTextField>("fileList").text })
        assertTrue(f.commande().endsWith("'${jpeg.absolutePath}' "), f.commande())
    }
}
