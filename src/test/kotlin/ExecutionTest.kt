/*
 * Runs the default Consulter command on a photo with an IPTC City and an EXIF Artist. The result
 * window must show both tags, along with the [IPTC] group prefix.
 */
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class ExecutionTest {
    @TempDir lateinit var dossier: File

    @AfterEach fun fermer() = fermerTout()

    @Test
    fun `Consulter montre les tags de la photo dans la fenetre de resultat`() {
        val f = ouvrirFenetre()
        f.deposer(photo(File(dossier, "tour.jpg"), "-IPTC:City=Lyon", "-EXIF:Artist=Camille"))
        f.clic("boutonOK")
        val texte = texteDe(fenetresResultat().last())
        assertTrue(texte.contains("[IPTC]") && texte.contains("City") && texte.contains("Lyon"), texte)
        assertTrue(texte.contains("Artist") && texte.contains("Camille"), texte)
    }
}
