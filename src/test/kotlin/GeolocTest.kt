/*
 * Checks the Geoloc task on two photos that carry GPS positions and capture dates. It covers
 * coordinates in three formats, map links sent to the browser, GPX and KML output, and writing a
 * pasted position into XMP or EXIF. Browser launches are read back from navigateur.log. Written
 * tags are read with exiftool -n, so values compare as plain decimals.
 */
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File
import javax.swing.JComboBox

class GeolocTest {
    @TempDir lateinit var dossier: File

    /**
     * The 'Open' GPX choice writes temp.gpx in the working directory, so the file is removed after
     * each test along with the browser log.
     */
    @AfterEach fun fermer() {
        fermerTout()
        File("navigateur.log").delete()
        File("temp.gpx").delete()
    }

    /**
     * paris.jpg is created and dropped first and lyon.jpg last. The tests rely on that order; for
     * example, the map is drawn for the last photo.
     */
    private fun photosGps(): Array<File> = arrayOf(
        photo(File(dossier, "paris.jpg"), "-GPSLatitude=48.8584", "-GPSLatitudeRef=N", "-GPSLongitude=2.2945",
            "-GPSLongitudeRef=E", "-DateTimeOriginal=2024:06:15 14:30:00"),
        photo(File(dossier, "lyon.jpg"), "-GPSLatitude=45.7623", "-GPSLatitudeRef=N", "-GPSLongitude=4.8227",
            "-GPSLongitudeRef=E", "-DateTimeOriginal=2024:07:01 09:00:00"))

    /**
     * Setting the combo item alone changes the next run's output, with no Enter needed.
     */
    private fun InterfaceExifTool.choisir(combo: String, valeur: String) =
        surEdt { champ<JComboBox<String>>(combo).selectedItem = valeur }

    @Test
    fun `coordonnees en degres decimaux, degres minutes secondes et UTM`() {
        val f = ouvrirTache("BtGeoloc", *photosGps())
        f.clic("BtCoord")
        assertTrue(f.lancer().contains("paris.jpg, 48.8584, 2.2945\nlyon.jpg, 45.7623, 4.8227"))
        f.choisir("comboCoord", "Degrés Minutes Secondes")
        // 48.8584 gives 48°, then 0.8584 × 60 = 51.504 gives 51', and 0.504 × 60 = 30.24 gives
        // 30.24". The same steps turn 2.2945 into 2° 17' 40.20".
        assertTrue(f.lancer().contains("paris.jpg, 48° 51' 30.24\" N, 2° 17' 40.20\" E"))
        f.choisir("comboCoord", "UTM : Zone, Abscisse Est, Ordonnée Nord")
        assertTrue(f.lancer().contains("paris.jpg, 31U, 448252"))
    }

    @Test
    fun `la carte de la derniere photo est donnee au navigateur`() {
        File("navigateur.log").delete()
        val f = ouvrirTache("BtGeoloc", *photosGps())
        f.clic("BtMap")
        // Each OK opens one map, and all three use lyon.jpg's position. The Geoportail link lists
        // longitude before latitude.
        f.clic("boutonOK")
        f.choisir("comboMap", "OpenStreetMap")
        f.clic("boutonOK")
        f.choisir("comboMap", "Geoportail")
        f.clic("boutonOK")
        assertEquals(listOf(
            "msedge www.google.com/maps/place/45.7623,4.8227",
            "msedge www.openstreetmap.org/#map=12/45.7623/4.8227",
            "msedge www.geoportail.gouv.fr/carte?c=4.8227,45.7623&z=15&l0=GEOGRAPHICALGRIDSYSTEMS.MAPS::GEOPORTAIL:OGC:WMTS(1)&permalink=yes"),
            adressesNavigateur(3))
    }

    @Test
    fun `fichiers GPX, GPX WPT, KML et ouverture de temp_gpx`() {
        File("navigateur.log").delete()
        val f = ouvrirTache("BtGeoloc", *photosGps())
        f.clic("BtGpx")
        assertTrue(f.lancer().contains("<trkpt lat=\"48.8584\" lon=\"2.2945\">"))
        f.choisir("comboGpx", "Fichier gpx WPT")
        assertTrue(f.lancer().contains("<wpt lat=\"45.7623\" lon=\"4.8227\">"))
        f.choisir("comboGpx", "Fichier KML")
        assertTrue(f.lancer().contains("<coordinates>4.8227,45.7623,0</coordinates>"))
        // The Open choice writes temp.gpx as soon as it is chosen and sets the command to 'start
        // temp.gpx'. OK then hands that file to the browser.
        f.choisir("comboGpx", "Open Fichier gpx WPT")
        assertTrue(File("temp.gpx").readText().contains("<wpt lat=\"48.8584\" lon=\"2.2945\">"))
        assertEquals("start temp.gpx", f.commande())
        f.clic("boutonOK")
        assertEquals("firefox temp.gpx", adressesNavigateur(1).single())
    }

    @Test
    fun `affecter une position en XMP, en Exif et la date GPS`() {
        val (paris, lyon) = photosGps()
        val f = ouvrirTache("BtGeoloc", paris)
        f.clic("BtGpsPaste")
        // saisir sends Enter after the text. With only XMP ticked, the EXIF latitude keeps
        // 48.8584.
        f.saisir("GpsPasteCoord", "43.2965, 5.3698")
        f.clic("ChkXmp")
        f.lancer()
        assertEquals("43.2965", executer(listOf("exiftool", "-n", "-s3", "-XMP:GPSLatitude", paris.path)).trim())
        assertEquals("48.8584", executer(listOf("exiftool", "-n", "-s3", "-EXIF:GPSLatitude", paris.path)).trim())

        f.clic("ChkXmp")
        f.clic("ChkExif")
        // The GPS date check must give GPSDateStamp 2024:06:15, the date of the photo's
        // DateTimeOriginal 2024:06:15 14:30:00.
        f.clic("chkDateGps")
        f.lancer()
        assertEquals("43.2965", executer(listOf("exiftool", "-n", "-s3", "-EXIF:GPSLatitude", paris.path)).trim())
        assertEquals("2024:06:15", tag(paris, "GPSDateStamp"))

        // With both boxes unticked, the negative latitude -33.8568 must come back with its sign in
        // the -n GPSPosition output.
        f.clic("ChkExif")
        f.clic("boutonEffaceFichiers")
        f.deposer(lyon)
        f.saisir("GpsPasteCoord", "-33.8568, 151.2153")
        f.lancer()
        assertEquals("-33.8568 151.2153", executer(listOf("exiftool", "-n", "-s3", "-GPSPosition", lyon.path)).trim())
    }
}
