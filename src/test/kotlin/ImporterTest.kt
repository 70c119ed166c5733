/*
 * Checks the Importer task in two steps. First a CSV file is applied to a photo; then tags are
 * copied from another photo, limited to the XMP group. Values are read back through exiftool.
 */
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class ImporterTest {
    @TempDir lateinit var dossier: File

    @AfterEach fun fermer() = fermerTout()

    @Test
    fun `Importer un fichier CSV puis les tags d'une photo`() {
        val jpeg = photo(File(dossier, "a.jpg"))
        // The CSV row names the photo by its full path in SourceFile, which is how exiftool
        // matches rows to files.
        val csv = File(dossier, "tags.csv").apply { writeText("SourceFile,IPTC:City,XMP:Title\n$jpeg,Marseille,Vieux Port\n") }
        val f = ouvrirTache("BtImporter", jpeg)
        f.clicEtReponse("BtCsvI", csv)
        assertTrue(f.commande().contains("-Csv='$csv' "), f.commande())
        f.lancer()
        assertEquals("Marseille", tag(jpeg, "IPTC:City"))
        assertEquals("Vieux Port", tag(jpeg, "XMP:Title"))
        assertTrue(surEdt { f.champ<javax.swing.JButton>("boutonUndo").isEnabled })

        // Only the XMP box is ticked, so Title becomes Promenade while City keeps Marseille from
        // the CSV.
        f.clicEtReponse("BtTffI", photo(File(dossier, "source.jpg"), "-IPTC:City=Nice", "-XMP:Title=Promenade"))
        f.clic("ChkXmp")
        f.lancer()
        assertEquals("Promenade", tag(jpeg, "XMP:Title"))
        assertEquals("Marseille", tag(jpeg, "IPTC:City"))
    }
}
