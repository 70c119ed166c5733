/*
 * Checks the Exporter task: CSV with and without group names, a -p line built from tags picked in
 * menus, XMP sidecars, copies in a folder and the default -p format. Menu picks fill a selection
 * that boutonOkEx turns into command arguments. Each run is then checked through its output or the
 * files it writes.
 */
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File
import javax.swing.JButton
import javax.swing.JTextField

class ExporterTest {
    @TempDir lateinit var dossier: File

    @AfterEach fun fermer() = fermerTout()

    @Test
    fun `-Csv, -Csv -G et -p avec les tags choisis, Ok et Annuler`() {
        val f = ouvrirTache("BtExporter", photo(File(dossier, "a.jpg"), "-IPTC:City=Paris", "-EXIF:Artist=Camille", "-GPSAltitude=35"))
        val selection = f.champ<JButton>("boutonSelectEx")
        // The selection button is disabled until an export mode is chosen. OK stays disabled while
        // tags are being picked, until boutonOkEx confirms them.
        assertFalse(surEdt { selection.isEnabled })
        f.clic("BtCsvE")
        f.menu(selection, "groupe_iptc", "City")
        f.menu(selection, "groupe_exif", "Artist")
        assertFalse(surEdt { f.champ<JButton>("boutonOK").isEnabled })
        f.clic("boutonOkEx")
        assertTrue(f.commande().contains("-IPTC:City -EXIF:Artist -Csv "), f.commande())
        // Tags keep the order in which they were picked, so the header is SourceFile,City,Artist
        // and the row starts with the full path.
        assertTrue(f.lancer().contains("SourceFile,City,Artist\n${dossier}/a.jpg,Paris,Camille"))

        f.clic("BtCsvEG")
        assertTrue(f.lancer().contains("SourceFile,IPTC:City,EXIF:Artist"))

        // Annuler empties the selection list. The -p line then follows the new pick order, each
        // tag written as $name and a space, and GPSAltitude 35 prints as '35 m'.
        f.clic("boutonAnnulerEx")
        assertEquals("", surEdt { f.champ<JTextField>("ListeEx").text })
        f.clic("BtOptionP")
        f.menu(selection, "groupe_exif", "Artist")
        f.menu(selection, "groupe_iptc", "City")
        f.menu(selection, "groupe_gps", "EXIF:GPSAltitude")
        f.clic("boutonOkEx")
        assertTrue(f.commande().contains("-p '\$EXIF:Artist \$IPTC:City \$GPSAltitude ' "), f.commande())
        assertTrue(f.lancer().contains("Camille Paris 35 m"))
    }

    @Test
    fun `sidecars XMP, copies dans un dossier, -p default_fmt`() {
        val a = photo(File(dossier, "a.jpg"), "-XMP:Title=Tour")
        val b = photo(File(dossier, "b.jpg"), "-XMP:Title=Pont")
        val f = ouvrirTache("BtExporter", a, b)
        f.clic("BtXmp")
        // The %d%f.xmp pattern writes each sidecar beside its photo, so a.xmp and b.xmp land in
        // the temporary folder.
        assertTrue(f.commande().contains("-o '%d%f.xmp' "), f.commande())
        f.lancer()
        assertTrue(File(dossier, "a.xmp").readText().contains("Tour"))
        assertTrue(File(dossier, "b.xmp").readText().contains("Pont"))

        f.clic("BtOut")
        assertTrue(f.commande().contains("-o '${File("").absolutePath}\\%f_copie.%e' "), f.commande())
        val copies = File(dossier, "copies")
        // A typed folder replaces the default target under the working directory, and the copy of
        // b.jpg keeps its XMP title.
        f.saisir("dossierCopieExport", copies.path)
        assertTrue(f.commande().contains("-o '$copies\\%f.%e' "), f.commande())
        f.lancer()
        assertEquals("Pont", tag(File(copies, "b.jpg"), "XMP:Title"))

        f.clic("BtPfmt")
        val texte = f.lancer()
        assertTrue(texte.contains("\na.jpg\nb.jpg\n"), texte)
    }
}
