/*
 * Covers the Autres task and the settings shared by the whole window: the tag list, version, help,
 * the date-format and About windows, documentation in a browser, the language switch and the saved
 * window position. Each test builds the window through the helpers of Fenetre.kt and clicks
 * buttons by their field names, read through reflection. It then checks either the command field
 * or the text that lancer returns from the new result window. Settings end up in
 * config.properties, which config() reads back. After each test that file and navigateur.log are
 * deleted, so every test starts with no saved state.
 */
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.awt.Color
import java.awt.Frame
import java.io.File
import java.io.InputStreamReader
import java.util.Properties
import javax.swing.JButton
import javax.swing.JComboBox
import javax.swing.JRadioButton

class AutresTest {
    /**
     * Runs after each test. It disposes every frame, then removes the browser log and the saved
     * settings so the next window starts from defaults.
     */
    @AfterEach fun fermer() {
        fermerTout()
        File("navigateur.log").delete()
        File("config.properties").delete()
    }

    /**
     * Reloads config.properties from disk on each call, so every assertion sees what the window
     * last wrote.
     */
    private fun config() = Properties().apply { File("config.properties").reader().use { load(it) } }

    @Test
    fun `liste de tags, sans groupe ou du groupe coche, version, aide, formats de dates et A propos`() {
        val f = ouvrirTache("BtAutres")
        f.clic("BtList")
        assertEquals("exiftool -list :all' ", f.commande())
        val tous = f.lancer()
        assertTrue(tous.contains("Available tags:") && tous.contains("GPSLatitude"), tous)
        // Ticking the XMP group narrows the listing, and the command's tag argument becomes
        // '-xmp:all'.
        f.clic("ChkXmp")
        assertEquals("exiftool -list '-xmp:all' ", f.commande())
        assertTrue(f.lancer().contains("GPSLatitude"))
        f.clic("BtVer")
        // The version is matched as a lone line of digits, a dot and digits, so any installed
        // exiftool version passes.
        assertTrue(Regex("\n\\d+\\.\\d+\n").containsMatchIn(f.lancer()))
        f.clic("BtAide")
        assertTrue(f.lancer().contains("exiftool [OPTIONS] FILE"))

        // The expected texts come from lang_fr.properties read as UTF-8. Properties.load on a raw
        // byte stream reads ISO-8859-1, which would spoil the accented text.
        val msg = Properties().apply { InputStreamReader(File("lang_fr.properties").inputStream(), Charsets.UTF_8).use { load(it) } }
        f.clic("BtDateFmt")
        f.clic("boutonOK")
        f.clic("BtApropos")
        f.clic("boutonOK")
        // Both info windows are still showing after their OK clicks. They are found by a title
        // that ends with a space and mapped from title to text; getValue throws if either title is
        // missing.
        val textes = surEdt { Frame.getFrames().filter { it.isShowing && it.title.endsWith(" ") }.associate { it.title to texteDe(it) } }
        assertTrue(textes.getValue("Formats de date ").endsWith(msg.getProperty("fenetreDateFmt.texte")))
        assertTrue(textes.getValue("A propos de CCExiftool ").endsWith(msg.getProperty("fenetreAbout.texte")))
    }

    @Test
    fun `la documentation locale ou en ligne au clic droit, le navigateur choisi est garde`() {
        File("navigateur.log").delete()
        val f = ouvrirTache("BtAutres")
        f.clic("BtDocLocale")
        // A right click on the EXIF box opens the local EXIF tag page, and a right click on
        // BtOriIgnore opens an online page. The log gets one line per launch, and the lines are
        // compared as a set so their order does not matter.
        clicDroit(f.chkExif)
        f.clic("BtDocWeb")
        clicDroit(f.champ("BtOriIgnore"))
        assertEquals(setOf(
            "firefox file:///${File("").absolutePath}/ExiftoolComplements/html/TagNames/EXIF.html",
            "firefox https://exiftool.org/exiftool_pod.html#o-OUTFILE-or-FMT--out"), adressesNavigateur(2).toSet())

        // Choosing a browser is written to config.properties at once, and a window built after
        // closing everything shows the same choice.
        surEdt { f.champ<JComboBox<String>>("comboNavig").selectedItem = "firefox" }
        assertEquals("firefox", config().getProperty("browser"))
        fermerTout()
        assertEquals("firefox", surEdt { InterfaceExifTool().champ<JComboBox<String>>("comboNavig").selectedItem })

        // le programme lancé d'un dossier dont le nom a une espace
        val racine = kotlin.io.path.createTempDirectory("avec espace").toFile()
        // A minimal EXIF.html is created under the temporary folder, so the local documentation
        // path exists there.
        File(racine, "ExiftoolComplements/html/TagNames/EXIF.html").apply { parentFile.mkdirs() }.writeText("<html/>")
        val dossier = System.getProperty("user.dir")
        // user.dir points to the folder only while the window is built and the task chosen, and
        // finally restores it even if that throws. The URL checked later still holds the temporary
        // folder, so the window keeps the folder it saw at that time.
        System.setProperty("user.dir", racine.path)
        val g = try { ouvrirTache("BtAutres") } finally { System.setProperty("user.dir", dossier) }
        g.clic("BtDocLocale")
        clicDroit(g.chkExif)
        // The log still holds the two earlier lines, so three are awaited. The expected URL keeps
        // the space in the folder name as it is.
        assertTrue(adressesNavigateur(3).contains("firefox file:///$racine/ExiftoolComplements/html/TagNames/EXIF.html"))
        racine.deleteRecursively()
    }

    @Test
    fun `English puis redemarrage en anglais, avec toutes les cles lues par le code`() {
        val f = ouvrirTache("BtAutres")
        // The browser is chosen before the language switch, to check that the switch keeps it in
        // the settings.
        surEdt { f.champ<JComboBox<String>>("comboNavig").selectedItem = "firefox" }
        f.clic("EnglishButton")
        assertEquals("en", config().getProperty("lang"))
        assertEquals("firefox", config().getProperty("browser"))
        // After the switch, OK is disabled and the reset button's text colour is set to Color(200,
        // 0, 0).
        assertFalse(surEdt { f.champ<JButton>("boutonOK").isEnabled })
        assertEquals(Color(200, 0, 0), surEdt { f.champ<JButton>("boutonInit").foreground })
        fermerTout()

        val anglais = surEdt { InterfaceExifTool() }
        assertEquals("View metadata", surEdt { anglais.champ<JRadioButton>("BtConsulter").text })
        // Collects every key passed to msg.getProperty in the files directly under src/main/java,
        // using a regex over their joined text. The English bundle must hold exactly that set,
        // with no key missing and none extra. listFiles does not recurse, so files in subfolders
        // are not read.
        val lues = Regex("msg\\.getProperty\\(\"([^\"]+)\"").findAll(
            File("src/main/java").listFiles()!!.joinToString("") { it.readText() }).map { it.groupValues[1] }.toSet()
        assertEquals(lues, anglais.msg.stringPropertyNames())

        anglais.clic("FrancaisButton")
        assertEquals("fr", config().getProperty("lang"))
    }

    @Test
    fun `Fermer garde la position de la fenetre pour le demarrage suivant`() {
        val f = ouvrirFenetre()
        // The window is moved on the EDT. Fermer must dispose it and save Xprincipal, and the next
        // window built opens at 230,170.
        surEdt { f.setLocation(230, 170) }
        f.clic("boutonFermer")
        assertFalse(surEdt { f.isDisplayable })
        assertEquals("230", config().getProperty("Xprincipal"))
        val suivante = surEdt { InterfaceExifTool() }
        assertEquals(java.awt.Point(230, 170), surEdt { suivante.location })
    }
}
