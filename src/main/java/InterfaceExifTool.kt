/*
 * Builds a Swing window that assembles exiftool command lines from dropped files, a chosen task
 * and option boxes, shows the command in an editable field and runs it through cmd /c, either into
 * result windows or onto the console. Almost every widget listener ends with CC(tache), which
 * clears the shared commands list, rebuilds it from the current widget states and writes the
 * joined text into commandeExiftool. OK then runs that text, so a hand edit in the field is what
 * gets executed. Task radio buttons switch the CardLayout card and call an F* method that sets
 * tache, re-enables widgets and calls CC. A second frame edits a table of target, operator and
 * source rows, fed by one shared popup menu whose items set cible and call gestionModif. Language,
 * browser, window position and last folder are kept in config.properties through chargerConfig and
 * sauvegarderConfig.
 */
import java.awt.BorderLayout
import java.awt.CardLayout
import java.awt.Color
import java.awt.FlowLayout
import java.awt.GridBagConstraints
import java.awt.GridBagLayout
import java.awt.GridLayout
import java.awt.Insets
import java.awt.datatransfer.DataFlavor
import java.awt.dnd.DnDConstants
import java.awt.dnd.DropTarget
import java.awt.dnd.DropTargetAdapter
import java.awt.dnd.DropTargetDropEvent
import java.awt.event.KeyAdapter
import java.awt.event.KeyEvent
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Properties
import javax.swing.BorderFactory
import javax.swing.BoxLayout
import javax.swing.ButtonGroup
import javax.swing.JButton
import javax.swing.JCheckBox
import javax.swing.JComboBox
import javax.swing.JFileChooser
import javax.swing.JFrame
import javax.swing.JLabel
import javax.swing.JMenu
import javax.swing.JMenuItem
import javax.swing.JOptionPane
import javax.swing.JPanel
import javax.swing.JPopupMenu
import javax.swing.JRadioButton
import javax.swing.JScrollPane
import javax.swing.JTextArea
import javax.swing.JTextField
import javax.swing.SwingConstants
import javax.swing.SwingUtilities
import javax.swing.ToolTipManager
import javax.swing.UIManager
import javax.swing.event.DocumentEvent
import javax.swing.event.DocumentListener
import javax.swing.text.DefaultHighlighter

/**
 * Frame of the tool's Swing interface; the fields below hold its widgets and the state shared
 * between them.
 */
class InterfaceExifTool : JFrame("Construction de commandes ExifTool V5.3.5 2025/04/17") {


    /**
     * The relative path resolves against the process working directory, not the program's own
     * location, so launching from another folder points at a different file.
     * This path is relative, so config.properties is read and written in the process working
     * directory.
     */
    private val configFile = File("config.properties")
    private var fichierSelectionne: File? = null
    /**
     * chargerConfig reads configFile, so this property must stay below configFile: Kotlin runs
     * property initializers top to bottom, and configFile would still be null here if it were
     * moved lower.
     */
    private val config: Properties = chargerConfig()
    /**
     * The language file name is taken from the "lang" setting, defaulting to "fr". A missing file
     * makes FileInputStream throw while the frame is being built.
     * If the "lang" key is absent, "fr" is used. For example, lang=en gives lang_en.properties,
     * and no key gives lang_fr.properties. The path is relative, like configFile.
     */
    private var langue: File = File("lang_${config.getProperty("lang", "fr")}.properties")
    /**
     * Loaded while the frame is built, before every widget initializer below that calls
     * msg.getProperty; a key absent from the language file gives null, and the ?: after each call
     * falls back to the French text written in the code.
     */
    val msg: Properties = Properties().apply {
        InputStreamReader(
            FileInputStream(langue),
            Charsets.UTF_8
        ).use { load(it) }
    }

    /**
     * Lowercased once so the contains("win") and contains("mac") tests work whatever the case of
     * the os.name value.
     */
    private val os = System.getProperty("os.name").lowercase()
    /**
     * Quote character wrapped around file paths, tag arguments and -p formats. The init block sets
     * it to a double quote when the system name contains "win", otherwise it stays a single quote.
     */
    private var q = "'"

    /**
     * The field is editable, and ExifToolFenetre and ExifToolConsole read its text rather than the
     * commands list, so the user can change the command by hand before pressing OK; the next CC
     * call overwrites such edits.
     */
    private val commandeExiftool = JTextField("exiftool", 40).apply {
        isEditable = true
        isEnabled = true
        requestFocusInWindow()
    }


    /**
     * Task name matched by the when in CC and by the OK button: one of Consulter, Modifier,
     * Exporter, Importer, Effacer, Geoloc or Autres, set by the F* methods.
     */
    private var tache= "Consulter"

    /**
     * CC resets it to "" on each call; the Geoloc branch sets it to "console" when the command
     * field holds a "start ..." line rather than an exiftool command, and the OK button then runs
     * it through ExifToolConsole.
     */
    private var sousTache=""

    /**
     * Set to "oui" by the Undo button so the next ExifToolFenetre run disables Undo, sets it back
     * to "non" and clears commands after the restore command has been started.
     */
    private var undo=""

    /**
     * This is nullable rather than lateinit, so "no coordinate yet" is a legal state. Readers must
     * handle null.
     * Stays null until assigned, so readers must handle null; the other String fields are non-null
     * and must be set before first use.
     */
    private var uniqueCoord: String? = null

    /**
     * Shared by panelDetails; the names passed to carte.show in the task listeners must equal the
     * names given when the seven cards are added.
     */
    private var carte = CardLayout()

    // Ces variables gèrent la communication entre les fiches et les groupes du menu (Toolbar)
    private var cible = ""

    private var ttt = "cible"

    /**
     * Assignment operator chosen in comboAffect; gestionModif copies it into column 1 of the
     * active row when choixEnCours is "oper".
     */
    private var operateurModif= "="

    /**
     * Built by the Consulter branch of CC as the group option, for example "-G:0:1 " with -G and
     * the 0 and 1 boxes checked, and reused by the Exporter branch for -Csv -G, so it keeps
     * whatever the last Consulter build produced.
     */
    private var optionsG=""

    /**
     * Position of the next result window. ExifToolFenetre shifts it 25 px right and 50 px down per
     * window and resets it to 15,15 when no result window is open.
     */
    private var Xfenetre  =15
    private var Yfenetre  =15
    /**
     * Count of open result windows: incremented when ExifToolFenetre opens one and decremented by
     * its windowClosed handler.
     */
    private var Nbfenetre: Int = 0
    /**
     * Result window size, chosen by CC before each run: 480 by 440 by default, then changed by the
     * branch for the current task.
     */
    private var Xsizefenetre=475
    private var Ysizefenetre=200


    /**
     * Process working directory, used as the default copy folder; when the copy folder equals it,
     * CC adds "_copie" to the output names so the copies do not take the names of the sources in
     * that folder.
     */
    private val cheminCourant = System.getProperty("user.dir")


    /**
     * Browser name read from the "browser" setting; the map branch of CC puts it into a "start"
     * command, and comboNavig saves a new choice at once.
     */
    private var navigateur = config.getProperty("browser", "msedge")
    /**
     * Prefix put before every page name given to ouvrirNavigateur; the Autres branch of CC
     * switches it between the local html folder and the website.
     */
    private var cheminDoc = "https://exiftool.org/"


    /**
     * Command fragments, most ending with a space, joined with no separator into commandeExiftool.
     * Each branch of CC clears it first, so nothing carries over from one rebuild to the next.
     */
    private val commands = mutableListOf("exiftool")
    /**
     * Copy of the command text taken at the moment a run starts, so a later rebuild of the field
     * does not change what that run echoes.
     */
    private var commandeLancee=""

    /**
     * Cleared at each ExifToolFenetre run, then filled with the first column of every output line
     * that splits into at least two parts on runs of two or more spaces.
     */
    private val listeTagsExif: MutableList<String> = ArrayList()

    // Verrou utilisé par ChkToutes
    /**
     * This starts false, so the interface begins unlocked.
     * Starts false.
     */
    private var verrouille = false

    /**
     * Absolute paths of every dropped item, without duplicates; every branch that builds an
     * exiftool command appends each one wrapped in q. Only boutonEffaceFichiers empties it.
     */
    private val filePathList: MutableList<String> = mutableListOf()
    private var selectedFile: File? = null

    /**
     * Path chosen in selectFichier, or "" when the dialog was cancelled; the branches that use it
     * disable OK while it is empty.
     */
    private var ImportSourceFile= ""



    // Widgets
    private val comboFiltrage = JComboBox(arrayOf("IF", "If not", "If Defined", "If !Defined"))

    /**
     * The init block sets this to "IF" before any CC call; CC compares it with the exact combo
     * item strings, so it must hold one of them.
     */
    private var choixFiltrage= "if"

    /**
     * Tag name used in the -if condition. Typing turns the text red; Enter turns it black and
     * rebuilds the command, so only a confirmed name reaches CC's result.
     */
    private var metaFiltrage= JTextField().apply {
        toolTipText = msg.getProperty("metaFiltrage.tooltip") ?: "<html>Précisez le nom d'une métadonnée sur laquelle<br>porte la condition et validez avec Entrée</html>"
        isEditable = true
        isEnabled = false
        requestFocusInWindow()
    }

    /**
     * The items are laid out so that characters 4 to 5 hold the exiftool operator: "== (eq)" gives
     * "eq", " < (lt)" gives "lt" and "=~ (=~)" gives "=~". The leading space on the one-character
     * operators keeps that offset.
     */
    private val comboOperateur = JComboBox(arrayOf("== (eq)", "<= (le)", " < (lt)", ">= (ge)", " > (gt)", "!= (ne)", "=~ (=~)"))

    /**
     * Holds the two-character operator placed in the -if expression; the comboOperateur listener
     * fills it.
     */
    private var operateurFiltrage=JTextField().apply {
        toolTipText = msg.getProperty("operateurFiltrage.tooltip") ?: "<html>Choisissez l'opération<br>et validez avec Entrée</html>"
        isEditable = true
        isEnabled = false
        requestFocusInWindow()
    }

    /**
     * Value compared in the -if expression. Editing it disables OK, and Enter enables OK and
     * rebuilds the command, so an unconfirmed value cannot be run.
     */
    private var valeurFiltrage = JTextField().apply {
        toolTipText = msg.getProperty("valeurFiltrage.tooltip") ?: "<html>Indiquez le critère<br>et validez avec Entrée</html>"
        isEditable = true
        isEnabled = false
        requestFocusInWindow()
    }

    /**
     * Condition placed right after "exiftool " in every command CC builds for the file tasks; ""
     * when the filter box is unchecked.
     */
    private var filtreIF= ""


    /**
     * Destination folder for the -o option of the Exporter copy mode; starts at the working
     * directory and is enabled by CC only while BtOut is selected.
     */
    private var dossierCopieExport =JTextField().apply {
        toolTipText = msg.getProperty("dossierCopieExport.tooltip") ?: "<html>Précisez le nom du dossier pour recevoir les copies modifiées<br>et validez avec Entrée</html>"
        isEditable = true
        isEnabled = false
        text = cheminCourant
        requestFocusInWindow()
    }

    /**
     * Destination folder for the Effacer copy mode; CC enables it only while BtEffSauve is
     * selected.
     */
    private var dossierCopieEffacer =JTextField().apply {
        toolTipText = msg.getProperty("dossierCopieEffacer.tooltip") ?: "<html>Précisez le nom du dossier pour recevoir les copies modifiées<br>et validez avec Entrée</html>"
        isEditable = true
        isEnabled = false
        text = cheminCourant
        requestFocusInWindow()
    }


    /**
     * Drop-zone label; its text colour is red while no file is loaded and grey after a drop, and
     * CC sets it again on every rebuild.
     */
    private val FondDepot = JLabel(msg.getProperty("FondDepot.label") ?: "Déposez fichiers ou dossier ici", SwingConstants.CENTER)

    /**
     * Shows only the names of the dropped items, joined by " | "; the full paths live in
     * filePathList.
     */
    private val fileList = JTextField("", 40).apply {
        isEditable = false
    }

    private var nomDossierCopie=""

    /**
     * Classification of the dropped items, "fichiers", "dossiers" or "mixte", recomputed on each
     * drop and set to "" when the list is cleared; the drop handler uses it to enable -r.
     */
    private var depotObjet="fichiers"

    /**
     * This starts at 0, so an empty drop zone reads as zero files.
     * Starts at zero.
     */
    private var nombreObjet=0






    /**
     * Set to false when "Non spécifié" applies and to true when at least one group box is checked;
     * the ChkToutes listener and TestAucune keep it in step.
     */
    private var utilgroupe=false






    // Checkbox filters
    private val ChkFiltre= JCheckBox(msg.getProperty("ChkFiltre.label") ?: "Filtrer").apply {
        // Checking the box enables the four filter widgets in its listener; when unchecked, CC
        // disables them and empties filtreIF.
        toolTipText = msg.getProperty("ChkFiltre.tooltip") ?: "<html>Ce filtrage s'applique à l'ensemble des fichiers mentionnés<br>dans la commande exiftool. Cela permet<br> de n'appliquer le traitement qu'aux photos correspondant au critère</html>"
    }


    // Radio buttons and their options
    private val BtConsulter =
        JRadioButton(msg.getProperty("BtConsulter.label") ?: "Consulter des métadonnées", true).apply {
            toolTipText = msg.getProperty("BtConsulter.tooltip") ?: ""
        }

    /**
     * Selecting it shows the Modifier card through its own listener, which calls FModifier.
     */
    private val BtModifier =
        JRadioButton(msg.getProperty("BtModifier.label") ?: "Modifier des métadonnées").apply {
            toolTipText = msg.getProperty("BtModifier.tooltip") ?: ""
        }

    private val BtExporter =
        JRadioButton(msg.getProperty("BtExporter.label") ?: "Exporter des métadonnées").apply {
            toolTipText = msg.getProperty("BtExporter.tooltip") ?: "<html>Le tableau exporté avec l'option -csv, pourra être enregistré<br> grâce à l'option \"Affichage dans une nouvelle fenêtre\" \n dans laquelle vous pourrez enregistrer les résultats</html>"
            // Right-click help pattern used on many buttons: a right press opens a page under
            // cheminDoc through ouvrirNavigateur, while a left click still selects the button as
            // usual.
            addMouseListener(object : MouseAdapter() {
                override fun mousePressed(e: MouseEvent) {
                    if (SwingUtilities.isRightMouseButton(e)) {
                        // Action directe sur clic droit
                        ouvrirNavigateur("faq.html#Q12")
                    }

                }
            })
        }

    private val BtImporter =
        JRadioButton(msg.getProperty("BtImporter.label") ?: "Importer des métadonnées").apply {
            toolTipText = msg.getProperty("BtImporter.tooltip") ?: ""
        }

    private val BtEffacer =
        JRadioButton(msg.getProperty("BtEffacer.label") ?: "Effacer des métadonnées").apply {
            toolTipText = msg.getProperty("BtEffacer.tooltip") ?: "<html>Effacer un ensemble de métadonnées, choisissez un ou plusieurs groupes ou l'ensemble \" Non spécifié\" <br>Pour une intervention plus ciblée, utilisez \"Modifier\"  </html>"
        }

    private val BtGeoloc =
        JRadioButton(msg.getProperty("BtGeoloc.label") ?: "Geolocalisation").apply {
            toolTipText = msg.getProperty("BtGeoloc.tooltip") ?: "<html>Exploiter les coordonnées GPS présentes dans les photos</html>"
        }

    private val BtAutres =
        JRadioButton(msg.getProperty("BtAutres.label") ?: "Informations et paramètres").apply {
            toolTipText = msg.getProperty("BtAutres.tooltip") ?: "<html> Documents et réglages interface </html>"
        }

    /**
     * With this button, the Consulter branch adds neither -G nor -g, since it only tests BtGmaj
     * and BtGmin.
     */
    private val BtGnul =
        JRadioButton(msg.getProperty("BtGnul.label") ?: "Sans mention groupe").apply {
            toolTipText = msg.getProperty("BtGnul.tooltip") ?: "<html>Affiche les métadonnée sans noms de groupes</html>"
        }

    /**
     * Selected at start, so the first Consulter command carries -G.
     */
    private val BtGmaj =
        JRadioButton(msg.getProperty("BtGmaj.label") ?: "-G [Groupe] tag", true).apply {
            toolTipText = msg.getProperty("BtGmaj.tooltip") ?: "<html>-G Affiche le nom de groupe<br> devant chaque métadonnée </html>"
        }

    private val BtGmin =
        JRadioButton(msg.getProperty("BtGmin.label") ?: "-g Tri par groupes").apply {
            toolTipText = msg.getProperty("BtGmin.tooltip") ?: "<html>-g Affiche les noms de groupes<br> en en-tête de paragraphes</html>"
        }

    // Dans panelModifier
    private val BtDefineM =
        JRadioButton(msg.getProperty("oriManu.label") ?: "Définir les métadonnées à modifier").apply {
            toolTipText = msg.getProperty("oriManu.tooltip") ?: "<html>Spécifier les métadonnées à modifier, et les valeurs à utiliser <br> C'est aussi un module d'édition de fichiers arguments</html>"
        }

    /**
     * Its listener asks for the file, then the Modifier branch writes -@ with that file and
     * -Common_Args before the options and file paths, so exiftool adds those trailing arguments to
     * each command read from the args file.
     */
    private val BtUseArgs =
        JRadioButton(msg.getProperty("BtUseArgs.label") ?: "Utiliser un fichier arguments").apply {
            toolTipText = msg.getProperty("BtUseArgs.tooltip") ?: "<html>Choisissez le fichier arguments à utiliser </html>"
        }

    /**
     * Its listener enables comboArgs; CC then maps choixArgs to one args file under
     * ExiftoolComplements.
     */
    private val BtTransfert =
        JRadioButton(msg.getProperty("BtTransfert.label") ?: "Transférer les métadonnées").apply {
            toolTipText = msg.getProperty("BtTransfert.tooltip") ?: "<html>Recopier les métadonnées d'un groupe vers un autre<br>à l'intérieur de chaque fichier.<br> Utilisation des fichiers arguments du package exiftool image</html>"
        }

    /**
     * Each item must have a matching case in the when of CC: the when has no else, so an item
     * without a case leaves argsFile at its previous value.
     */
    private val comboArgs= JComboBox(
        arrayOf(
        "iptc2xmp",
        "exif2iptc",
        "exif2xmp",
        "gps2xmp",
        "iptc2exif",
        "iptcCore",
        "pdf2xmp",
        "xmp2exif",
        "xmp2gps",
        "xmp2iptc",
        "xmp2pdf"))

    private var choixArgs="iptc2xmp"

    /**
     * Fragment of the form -@ plus a quoted args file path and a trailing space, or "" when
     * BtTransfert is not selected.
     */
    private var argsFile =""





    // Modifier
    private val BtTffM =
        JRadioButton(msg.getProperty("oriTFF.label") ?: "Reprendre des métadonnées d'un fichier").apply {
            toolTipText = msg.getProperty("oriTFF.tooltip") ?: "<html>Fonction Tags From File <br> Spécifier le fichier à utiliser quand la boite de dialogue s'ouvre<br>Les formats utilisables sont jpg et ... ? </html>"
            addMouseListener(object : MouseAdapter() {
                override fun mousePressed(e: MouseEvent) {
                    if (SwingUtilities.isRightMouseButton(e)) {
                        // Action directe sur clic droit
                        ouvrirNavigateur("exiftool_pod.html#tagsFromFile-SRCFILE-or-FMT")
                    }

                }
            })
        }

    // Importer
    private val BtDefineI =
        JRadioButton(msg.getProperty("oriManu.label") ?: "Définir les métadonnées à modifier").apply {
            toolTipText = msg.getProperty("oriManu.tooltip") ?: "<html>En construction<br>Spécifier les métadonnées à modifier, et les valeurs à utiliser </html>"
        }

    private val BtCsvI =
        JRadioButton(msg.getProperty("oriImport.label") ?: "Importer un fichier CSV").apply {
            toolTipText = msg.getProperty("oriImport.tooltip") ?: "<html> Fichier CSV avec une ligne d'en-tête et une ligne par photo<br>Chaque ligne commence par le nom de la photo avec le chemin<br> Utilisez la fonction Importer </html>"
        }

    private val BtTffI =
        JRadioButton(msg.getProperty("oriTFF.label") ?: "Reprendre des métadonnées d'un fichier").apply {
            toolTipText = msg.getProperty("oriTFF.tooltip") ?: "<html>Fonction Tags From File <br> Spécifier le fichier à utiliser quand la boite de dialogue s'ouvre<br>Les formats utilisables sont jpg et ... ? </html>"
        }

    // Exporter
    private val BtCsvE =
        JRadioButton(msg.getProperty("oriCsv.label") ?: "-Csv").apply {
            toolTipText = msg.getProperty("oriCsv.tooltip") ?: "<html>Afficher les données en tableau CSV, tableau que vous devrez enregistrer dans la fenêtre résultats.<br> Utilisez l'option -q ou effacez les lignes gênantes pour enregistrer le résultat dans un fichier CSV</html>"
            addMouseListener(object : MouseAdapter() {
                override fun mousePressed(e: MouseEvent) {
                    if (SwingUtilities.isRightMouseButton(e)) {
                        // Action directe sur clic droit
                        ouvrirNavigateur("exiftool_pod.html#csv-CSVFILE")
                    }

                }
            })
        }

    private val BtCsvEG =
        JRadioButton(msg.getProperty("BtCsvEG.label") ?: "-Csv -G").apply {
            toolTipText = msg.getProperty("BtCsvEG.tooltip") ?: "<html>Afficher les données en tableau CSV, avec les noms de groupe dans la ligne d'en-tête.<br> Vous pouvez sélectionner G:0 ou G:1 dans l'écran consulter, puis revenir ici</html>"
        }

    private val BtXmp =
        JRadioButton(msg.getProperty("oriXmp.label") ?: "-o %d%f.xmp (Fichiers Sidecar XMP)").apply {
            toolTipText = msg.getProperty("oriXmp.tooltip") ?: "<html>Générer un fichier sidecar XMP pour chaque photo</html>"
            addMouseListener(object : MouseAdapter() {
                override fun mousePressed(e: MouseEvent) {
                    if (SwingUtilities.isRightMouseButton(e)) {
                        // Action directe sur clic droit
                        ouvrirNavigateur("metafiles.html")
                    }

                }
            })
        }

    private val BtOut =
        JRadioButton(msg.getProperty("oriOut.label") ?: "-o %fcopie.%e (Copie les photos)").apply {
            toolTipText = msg.getProperty("oriOut.tooltip") ?: "<html>Enregistre les photos éventuellement modifiées dans le dossier spécifié </html>"
        }

    private val BtPfmt =
        JRadioButton(msg.getProperty("BtPfmt.label") ?: "-p default.fmt").apply {
            toolTipText = msg.getProperty("BtPfmt.tooltip") ?: "<html>Option de formatage du résultat définie dans<br>le fichier default.fmt<br>Génère la liste des noms de fichiers</html>"
        }

    // Effacer
    // Dans panelEffacer
    private val BtEffDefine =
        JRadioButton(msg.getProperty("oriEffD.label") ?: "Définir les métadonnées à effacer").apply {
            toolTipText = msg.getProperty("oriEffD.tooltip") ?: "<html>Action non opérationnelle<<br>Spécifier les métadonnées à effacer</html>"
        }

    private val BtEffToutes =
        JRadioButton(msg.getProperty("BtEffToutes.label") ?: "Effacer toutes les métadonnées").apply {
            toolTipText = msg.getProperty("BtEffToutes.tooltip") ?: "<html>Le groupe \"Non spécifié\"<br>implique que toutes les métadonnées seront effacées</html>"
        }

    private val BtEffGroupe =
        JRadioButton(msg.getProperty("oriEffG.label") ?: "Effacer un groupe spécifié de métadonnées").apply {
            toolTipText = msg.getProperty("oriEffG.tooltip") ?: "<html>Sélectionnez un groupe de métadonnées à effacer<br>Avec \"Non spécifié\" toutes seront effacées</html>"
        }

    private val BtEffSauve =
        JRadioButton(msg.getProperty("oriEffSauve.label") ?: "Copier et effacer").apply {
            toolTipText = msg.getProperty("oriEffSauve.tooltip") ?: "<html>Génère des copies de photos dans lesquelles<<br>les groupes de métadonnées spécifiés seront supprimés</html>"
        }

    // Géoloc
    // Dans panelGeoloc
    private val BtCoord =
        JRadioButton(msg.getProperty("BtCoord.label") ?: "Afficher les coordonnées GPS").apply {
            toolTipText = msg.getProperty("BtCoord.tooltip") ?: "<html>Avec l'option -n on peut copier les coordonnées obtenues<br>et les coller dans un site de cartographie<br> ou dans XnViewMP (Métadonnées, Edition GPS)</html>"
            addMouseListener(object : MouseAdapter() {
                override fun mousePressed(e: MouseEvent) {
                    if (SwingUtilities.isRightMouseButton(e)) {
                        // Action directe sur clic droit
                        ouvrirNavigateur("under.html#conversions")
                    }

                }
            })
        }

    /**
     * These three strings are compared literally in the Geoloc branch of CC; renaming one without
     * changing CC makes that choice add no -p format.
     */
    private val comboCoord= JComboBox(
        arrayOf("Degrés décimaux","Degrés Minutes Secondes","UTM : Zone, Abscisse Est, Ordonnée Nord"))

    private val BtMap =
        JRadioButton(msg.getProperty("BtMap.label") ?: "GPS: afficher une position sur la carte").apply {
            toolTipText = msg.getProperty("BtMap.tooltip") ?: "<html>Ouvre un navigateur et affiche l'emplacement <br> sur une carte si la photo contient des données GPS<br>Ne prend en compte que la dernière photo d'une liste</html>"
        }

    /**
     * Compared literally in the map part of CC to pick the URL pattern; an item without a matching
     * test leaves the command field as the exiftool command.
     */
    private val comboMap= JComboBox(arrayOf("Google Maps", "OpenStreetMap","Geoportail"))

    private val BtMapOnglet =
        JRadioButton(msg.getProperty("BtMapOnglet.label") ?: "GPS: afficher une position sur la carte (onglet)").apply {
            toolTipText = msg.getProperty("BtMapOnglet.tooltip") ?: "<html>Ouvre un onglet Google Maps dans votre navigateur<br>et affiche l'emplacement si la photo contient des données GPS<br>Ne prend en compte que la dernière photo d'une liste</html>"
        }

    private val BtMapWin =
        JRadioButton(msg.getProperty("BtMapWin.label") ?: "GPS: afficher une position sur la carte (fenêtre)").apply {
            toolTipText = msg.getProperty("BtMapWin.tooltip") ?: "<html>Ouvre une nouvelle fenêtre Goggle maps<br>et affiche l'emplacement si la photo contient des données GPS</html>"
        }

    private val BtGpsPaste =
        JRadioButton(msg.getProperty("BtGpsPaste.label") ?: "Affecter Latitude, Longitude aux photos").apply {
            toolTipText = msg.getProperty("BtGpsPaste.tooltip") ?: "<html>Accepte les coordonnées en degrés décimaux au format <br>45.250,-1.010 (Sud et Ouest en nombres négatifs</html>"
        }

    /**
     * Expects "latitude,longitude" in decimal degrees. CC splits it at the first comma for the XMP
     * tags and passes the whole text to Composite:GPSPosition.
     */
    private val GpsPasteCoord= JTextField(30).apply {
        isEditable = true
        isEnabled = true
        toolTipText="45.123,4.123"
        requestFocusInWindow()
    }

    private val BtGpx =
        JRadioButton(msg.getProperty("BtGpx.label") ?: "Construire un fichier GPX avec les données des photos").apply {
            toolTipText = msg.getProperty("BtGpx.tooltip") ?: "<html>Dans la fenêtre de résultats, effacez les premières lignes inutiles<br>puis enregistrez avec l'extension GPX</html>"
        }

    /**
     * The four strings are compared literally in CC; the "Open" choice runs exiftool right away
     * into temp.gpx instead of waiting for OK.
     */
    private val comboGpx= JComboBox(arrayOf(
        "Fichier GPX",
        "Fichier gpx WPT",
        "Fichier KML",
        "Open Fichier gpx WPT"))

    /**
     * When checked, the GPS paste mode adds the GPSDateTime args file followed by -Common_Args.
     */
    private val chkDateGps= JCheckBox(msg.getProperty("chkDateGps.label") ?: "Ajouter une date GPS").apply {
        toolTipText = msg.getProperty("chkDateGps.tooltip") ?: "<html>Recopier la date de prise de vue dans la date de modification fichier <br>et dans les données de date GPS pour les fichiers GPX</html>"
    }

    // Autres
    private val BtList =
        JRadioButton(msg.getProperty("BtList.label") ?: "Doc Liste de tags").apply {
            toolTipText = msg.getProperty("BtList.tooltip") ?: "<html>Option -list pour obtenir des listes de noms de tags<br>Vous pouvez spécifier des groupes pour limiter le nombre de tags<br>Modifiez le paramètre dans la case commande :<br> -listw (writable) -listr (readable) -listf (file extensions)<br> -listwf (writable file extensions) </html>"
        }

    private val BtDateFmt =
        JRadioButton(msg.getProperty("BtDateFmt.label") ?: "Doc Formats de dates").apply {
            toolTipText = msg.getProperty("BtDateFmt.tooltip") ?: "<html>En construction </html>"
        }

    private val BtVer =
        JRadioButton(msg.getProperty("BtVer.label") ?: "Interroger la version ExifTool").apply {
            toolTipText = msg.getProperty("BtVer.tooltip") ?: "<html> exiftool -ver</html>"
        }

    private val BtAide =
        JRadioButton(msg.getProperty("BtAide.label") ?: "Afficher le fichier d'aide ExifTool", true).apply {
            toolTipText = msg.getProperty("BtAide.tooltip") ?: "<html> Exiftool sans paramètre</html>"
        }

    private val BtApropos =
        JRadioButton(msg.getProperty("BtApropos.label") ?: "A propos").apply {
            toolTipText = msg.getProperty("BtApropos.tooltip") ?: "<html> Nouvelle fenêtre, Informations</html>"
        }

    private val FrancaisButton = JRadioButton(msg.getProperty("LangButton.label") ?: "Francais").apply {
        toolTipText = msg.getProperty("LangButton.tooltip") ?: "<html>Utiliser le bouton Reinitialiser pour changer de langue</html>"
    }

    private val EnglishButton = JRadioButton(msg.getProperty("EnglishButton.label") ?: "English").apply {
        toolTipText = msg.getProperty("EnglishButton.tooltip") ?: "<html>Use Reinit button to change language</html>"
    }


    private val BtDocLocale =
        JRadioButton(msg.getProperty("BtDocLocale.label") ?: "Doc locale").apply {
            toolTipText = msg.getProperty("BtDocLocale.tooltip") ?: "<html>Les fichiers html d'aide affichés avec un clic-droit<br>sont dans le dossier ExiftoolComplements</html>"
        }

    private val BtDocWeb =
        JRadioButton(msg.getProperty("BtDocWeb.label") ?: "Doc exiftool.org", true).apply {
            toolTipText = msg.getProperty("BtDocWeb.tooltip") ?: "<html>Les fichiers html d'aide affichés avec un clic-droit<br>proviennent du site  exiftool.org</html>"
        }

    /**
     * Selecting an item stores it in navigateur and saves the "browser" setting at once.
     */
    private val comboNavig=JComboBox(arrayOf("msedge","firefox","opera","chrome"))

    // Ligne sélectionnée et nombre de lignes du tableau de modification
    private var ligneActive = 0

    /**
     * Number of visible rows in tableau, from 0 to totalLignes; boutonOkMM and the save button
     * only read rows below it.
     */
    private var nbLignes = 0

    private val BtOriDelete =
        JRadioButton(msg.getProperty("BtOriDelete.label") ?: "Effacer les fichiers \"_original\"").apply {
            toolTipText = msg.getProperty("BtOriDelete.tooltip") ?: "<html>Déposez des fichiers ou un dossier dans la zone de dépot <br> Cette fonction efface les fichiers originaux des fichiers ou du dossier spécifié <br> Peut traiter les sous-dossiers avec l'option -r</html>"
        }
    private val BtOriRestore =
        JRadioButton(msg.getProperty("BtOriRestore.label") ?: "Restaurer les fichiers \"_original\"").apply {
            toolTipText = msg.getProperty("BtOriRestore.tooltip") ?: "<html> Déposez des fichiers ou un dossier dans la zone de dépot <br> Cette fonction remplace chaque photo modifiée par son ancienne version de type _original<br>si elle existe. Peut traiter un dossier entier et sous-dossiers si vous ajoutez -r (récursivité)  </html>"
        }
    /**
     * Selected at start, so exiftool keeps its "_original" backups; ExifToolFenetre enables Undo
     * only while it is selected, since the Undo command relies on -restore_original.
     */
    private val BtOriCreate =
        JRadioButton(msg.getProperty("BtMCreate.label") ?: "Création original", true)


    /**
     * Adds -overwrite_original through ExiftoolOptions; CC disables Undo whenever this is
     * selected.
     */
    private val BtOriIgnore =
        JRadioButton(msg.getProperty("BtMIgnore.label") ?: "Ignorer original").apply {
            toolTipText = msg.getProperty("BtMIgnore.tooltip") ?: "Ignorer original"
            addMouseListener(object : MouseAdapter() {
                override fun mousePressed(e: MouseEvent) {
                    if (SwingUtilities.isRightMouseButton(e)) {
                        // Action directe sur clic droit
                        ouvrirNavigateur("exiftool_pod.html#o-OUTFILE-or-FMT--out")
                    }

                }
            })
        }

    /**
     * The init block selects this when System.console() is null and disables ChkConsole; OK runs
     * in a window, on the console, both or neither according to the two boxes.
     */
    private val ChkFenetre=
        JCheckBox(msg.getProperty("fenetreCheckbox.label") ?: "Affichage dans une nouvelle fenêtre").apply {
            toolTipText = msg.getProperty("fenetreCheckbox.tooltip") ?: "<html>Les résultats s'affichent dans une nouvelle fenêtre <br>dont le contenu peut être modifié, copié, enregistré ...<br> Vous pouvez conserver plusieurs de ces fenêtres ouvertes<br> pour comparer les effets de diverses options </html>"
        }

    private val ChkConsole=
        JCheckBox(msg.getProperty("consoleCheckbox.label") ?: "Affichage console").apply {
            toolTipText = msg.getProperty("consoleCheckbox.tooltip") ?: "<html>Necessite le démarrage du programme avec une commande java du type :<br> java -jar CCE.jar<br> Tous les messages et resultats seront affichés dans la console</html>"
        }


    /**
     * The four boxes each append a suffix :0, :1, :2 or :5 to the -G or -g option of the Consulter
     * branch.
     */
    private val ChkG00 = JCheckBox(msg.getProperty("ChkG00.label") ?: "0 Groupes").apply {
        toolTipText = msg.getProperty("ChkG00.tooltip") ?: "<html>Noms de Groupes</html>"
    }

    private val ChkG01 = JCheckBox(msg.getProperty("ChkG01.label") ?: "1 Sous-groupes").apply {
        toolTipText = msg.getProperty("ChkG01.tooltip") ?: "<html>Noms de sous-groupes</html>"
    }

    private val ChkG02 = JCheckBox(msg.getProperty("ChkG02.label") ?: "2 Tri par thèmes").apply {
        toolTipText = msg.getProperty("ChkG02.tooltip") ?: "<html>Triés par thèmes</html>"
    }

    private val ChkG05 = JCheckBox(msg.getProperty("ChkG05.label") ?: "5 IFD").apply {
        toolTipText = msg.getProperty("ChkG05.tooltip") ?: "<html>Plus d'infos sur les groupes</html>"
    }

    /**
     * While checked, ExiftoolGroupe and ExiftoolPlusieursGroupes add nothing, so no group
     * restriction reaches the command.
     */
    private val ChkToutes = JCheckBox(msg.getProperty("ChkToutes.label") ?: "Non spécifié").apply {
        toolTipText = msg.getProperty("ChkToutes.tooltip") ?: "<html>Par défaut, si aucun groupe n'est précisé, toutes les métadonnées sont affichiées <br> l'option -a est souhaitable pour afficher les homonymes de différents groupes.<br> L'option -g affiche l'en-tête de chaque groupe </html>"
    }

    private val ChkExif = JCheckBox(msg.getProperty("ChkExif.label") ?: "Exif").apply {
        toolTipText = "TagNames/EXIF.html"
        addMouseListener(object : MouseAdapter() {
            override fun mousePressed(e: MouseEvent) {
                if (SwingUtilities.isRightMouseButton(e)) {
                    // Action directe sur clic droit
                    ouvrirNavigateur("TagNames/EXIF.html")
                }

            }
        })
    }


    private val ChkIptc = JCheckBox(msg.getProperty("ChkIptc.label") ?: "IPTC").apply {
        toolTipText = "TagNames/IPTC.html"
        addMouseListener(object : MouseAdapter() {
            override fun mousePressed(e: MouseEvent) {
                if (SwingUtilities.isRightMouseButton(e)) {
                    // Action directe sur clic droit
                    ouvrirNavigateur("TagNames/IPTC.html")
                }

            }
        })
    }

    private val ChkXmp = JCheckBox(msg.getProperty("ChkXmp.label") ?: "XMP").apply {
        toolTipText = "TagNames/XMP.html"
        addMouseListener(object : MouseAdapter() {
            override fun mousePressed(e: MouseEvent) {
                if (SwingUtilities.isRightMouseButton(e)) {
                    // Action directe sur clic droit
                    ouvrirNavigateur("TagNames/XMP.html")
                }

            }
        })
    }

    private val ChkJfif = JCheckBox(msg.getProperty("ChkJfif.label") ?: "Jfif").apply {
        toolTipText = "TagNames/JFIF.html"
        addMouseListener(object : MouseAdapter() {
            override fun mousePressed(e: MouseEvent) {
                if (SwingUtilities.isRightMouseButton(e)) {
                    // Action directe sur clic droit
                    ouvrirNavigateur("TagNames/JFIF.html")
                }

            }
        })
    }

    private val ChkMwg = JCheckBox(msg.getProperty("ChkMwg.label") ?: "Mwg").apply {
        toolTipText = msg.getProperty("ChkMwg.tooltip") ?: "<html>Dans le groupe MWG, des métadonnées font<br>la synthèse des métadonnées similaires de groupes différents</html>"
        addMouseListener(object : MouseAdapter() {
            override fun mousePressed(e: MouseEvent) {
                if (SwingUtilities.isRightMouseButton(e)) {
                    // Action directe sur clic droit
                    ouvrirNavigateur("TagNames/MWG.html")
                }

            }
        })
    }

    private val ChkCompo = JCheckBox(msg.getProperty("ChkCompo.label") ?: "Composite").apply {
        toolTipText = msg.getProperty("ChkCompo.tooltip") ?: "<html>Le groupe composite, affiche des métadonnées <br>calculées en combinant d'autres métadonnées.<br>En lecture seulement. Il semble qu'on puisse utiliser composite: en écriture</html>"
        addMouseListener(object : MouseAdapter() {
            override fun mousePressed(e: MouseEvent) {
                if (SwingUtilities.isRightMouseButton(e)) {
                    // Action directe sur clic droit
                    ouvrirNavigateur("TagNames/Composite.html")
                }

            }
        })
    }

    private val ChkFile = JCheckBox(msg.getProperty("ChkFile.label") ?: "File").apply {
        toolTipText = msg.getProperty("ChkFile.tooltip") ?: "<html>Métadonnées système</html>"
    }

    private val ChkIcc = JCheckBox(msg.getProperty("ChkIcc.label") ?: "ICC").apply {
        toolTipText = msg.getProperty("ChkIcc.tooltip") ?: "<html>Profils de couleur</html>"
        addMouseListener(object : MouseAdapter() {
            override fun mousePressed(e: MouseEvent) {
                if (SwingUtilities.isRightMouseButton(e)) {
                    // Action directe sur clic droit
                    ouvrirNavigateur("TagNames/ICC_Profile.html")
                }

            }
        })
    }

    private val ChkImage = JCheckBox(msg.getProperty("ChkImage.label") ?: "Image").apply {
        toolTipText = msg.getProperty("ChkImage.tooltip") ?: "<html>(Consulter) Caractéristiques de l'image (taille, codage ...)</html>"
    }

    private val ChkLoc = JCheckBox(msg.getProperty("ChkLoc.label") ?: "Localisation").apply {
        toolTipText = msg.getProperty("ChkLoc.tooltip") ?: "<html>(Consulter) Informations géographiques de localisation </html>"
    }

    private val ChkTime = JCheckBox(msg.getProperty("ChkTime.label") ?: "Dates/Heures").apply {
        toolTipText = msg.getProperty("ChkTime.tooltip") ?: "<html>(Consulter) Informations de date et heure </html>"
    }


    /**
     * Checked at start along with -a and -u, so the first Consulter command carries -a -s -u.
     */
    private val sCheckbox = JCheckBox(msg.getProperty("sCheckbox.label") ?: "-s Noms ExifTool" , true)
        .apply {
            toolTipText = msg.getProperty("sCheckbox.tooltip") ?: "<html>Affiche les noms de métadonnées<br>tels qu'ils doivent être utilisés par ExifTool</html>"
        }

    private val aCheckbox = JCheckBox(msg.getProperty("aCheckbox.label") ?: "-a Homonymes" , true)
        .apply {
            toolTipText = msg.getProperty("aCheckbox.tooltip") ?: "<html>Les métadonnées existant dans plusieurs groupes<br>ne sont affichées qu'avec cette option.<br>En lecture seulement</html>"
        }

    private val uCheckbox = JCheckBox(msg.getProperty("uCheckbox.label") ?: "-u Unknown", true)
        .apply {
            toolTipText = msg.getProperty("uCheckbox.tooltip") ?: "<html>Affiche aussi les métadonnées inconnues</html>"
        }

    private val langCheckbox = JCheckBox(msg.getProperty("langCheckbox.label") ?: "-lang fr ")
        .apply {
            toolTipText = msg.getProperty("langCheckbox.tooltip") ?: "<html>Affiche le nom français des métadonnée<br>incompatible avec -s</html>"
        }

    private val nCheckbox = JCheckBox(msg.getProperty("nCheckbox.label") ?: "-n Numerique")
        .apply {
            toolTipText = msg.getProperty("nCheckbox.tooltip") ?: "<html>Affiche le contenu brut des métadonnées</html>"
            addMouseListener(object : MouseAdapter() {
                override fun mousePressed(e: MouseEvent) {
                    if (SwingUtilities.isRightMouseButton(e)) {
                        // Action directe sur clic droit
                        ouvrirNavigateur("exiftool_pod.html#n---printConv")
                    }

                }
            })
        }

    private val rCheckbox = JCheckBox(msg.getProperty("rCheckbox.label") ?: "-r Recursive")
        .apply {
            toolTipText = msg.getProperty("rCheckbox.tooltip") ?: "<html>Option disponible quand un dossier est mis dans la zone de dépôt.<br>l'option -r active la récursivité et donc <br> tous les sous-dossiers seront traités<br> Soyez prudent </html>"
        }

    private val vCheckbox = JCheckBox(msg.getProperty("vCheckbox.label") ?: "-v Verbose")
        .apply {
            toolTipText = msg.getProperty("vCheckbox.tooltip") ?: "<html>Option qui permet d'afficher un compte rendu détaillé<br>du fonctionnement de la commande exifTool <br>Utilisez cette option quand une commande produit des erreurs</html>"
            addMouseListener(object : MouseAdapter() {
                override fun mousePressed(e: MouseEvent) {
                    if (SwingUtilities.isRightMouseButton(e)) {
                        // Action directe sur clic droit
                        ouvrirNavigateur("verbose.html")
                    }

                }
            })
        }

    private val PCheckbox = JCheckBox(msg.getProperty("PCheckbox.label") ?: "-P Preserve")
        .apply {
            toolTipText = msg.getProperty("PCheckbox.tooltip") ?: "<html>Option qui permet de préserver la valeur<br>de la date de modification systeme (FileModifyDate)<br>lors des modifications effectuées</html>"
        }

    /**
     * The q and v listeners each clear the other box, so -q and -v never both come from these
     * boxes.
     */
    private val qCheckbox=  JCheckBox(msg.getProperty("qCheckbox.label") ?: "-q Quiet")
        .apply {
            toolTipText =  msg.getProperty("qCheckbox.tooltip") ?: "<html>Réduire le nombre de messages d'exécution.<br> Doublez cette option -q -q pour les supprimer entièrement</html>"
        }

    /**
     * Adds -csvDelim with a semicolon wrapped in q, but only while enabled, which BtCsvE, BtCsvEG
     * and BtCsvI arrange.
     */
    private val delimCheckbox = JCheckBox(msg.getProperty("delimCheckbox.label") ?: " -csvDelim \";\"")
        .apply {
            toolTipText =  msg.getProperty("delimCheckbox.tooltip") ?: "<html>Pour l'importation ou exportation de fichiers CSV<br>Utilisation d'un autre délimiteur, comme le point virgule<br>que vous pouvez modifier dans la case Command ExifTool<br> Utilisez \\t \\n \\r dans les guillemets pour représenter TAB CR LF </html>"
        }

    private val extCheckbox = JCheckBox(msg.getProperty("extCheckbox.label") ?: "-ext jpg ")
        .apply {
            toolTipText = msg.getProperty("extCheckbox.tooltip") ?: "<html>Restreint le traitement aux fichiers jpg<br>Vous pouvez modier le type jpg dans la case Commande en construction</html>"
        }

    private val txtCheckbox = JCheckBox(msg.getProperty("txtCheckbox.label") ?: "-w txt Texte ")
        .apply {
            toolTipText = msg.getProperty("txtCheckbox.tooltip") ?: "<html>Génère un fichier txt pour chaque photo en mode consultation<br>Identique à \"Exporter\" Fichier texte</html>"
        }

    /**
     * gestionModif turns the assignment forms into copy forms when a source tag is picked: "="
     * becomes "<", "+=" becomes "+<", "-=" becomes "-<".
     */
    private val comboAffect=  JComboBox(arrayOf("=","<", "+=", "-=", "+<", "-<"))

    /**
     * One of "dest", "source", "oper", "exporte" or "efface"; gestionModif uses it to decide where
     * the tag in cible goes.
     */
    private var choixEnCours=""

    //fenetre et panel en mode modif multi
    private val fenetre = JFrame(msg.getProperty("fenetreModifMeta.label") ?: "Modification de métadonnées ")
    private val panelFenetre= JPanel(GridBagLayout())
    private val gbcMM = GridBagConstraints()
    private val boutonAnnulerMM= JButton(msg.getProperty("boutonAnnuler.label") ?: "Fermer")
    private val boutonOkMM= JButton(msg.getProperty("boutonOk.label") ?: "Ok")
    private val boutonEnregistrerMM = JButton(msg.getProperty("boutonEnregistrer.label") ?: "Enregistrer")
    private val boutonOuvrirMM = JButton(msg.getProperty("boutonOuvrir.label") ?: "Ouvrir")
    private val boutonEffacerMM = JButton(msg.getProperty("boutonEffacer.label") ?: "Effacer tout")
    private val boutonEffaceLigneMM = JButton(msg.getProperty("boutonEffaceLigne.label") ?: "Effacer Ligne")
    /**
     * Adds one table row per click, up to totalLignes.
     */
    private val boutonAjouterMM = JButton("Ajouter")

    // Ajout des menus avec sous-menu Modification metadonnees
    private val groupe_exif = JMenu("EXIF")
    /**
     * The "All" items of each menu are hidden by BtOptionP and shown again by FModifier, FExporter
     * and FEffacer.
     */
    private val exif_all = JMenuItem("All")

    private val groupe_iptc = JMenu("IPTC")
    private val iptc_all = JMenuItem("All")

    private val groupe_xmp = JMenu("XMP")
    private val xmp_all = JMenuItem("All")

    private val groupe_mwg = JMenu("MWG")
    private val mwg_all = JMenuItem("All")

    private val groupe_gps = JMenu("GPS")
    private val gps_all = JMenuItem("All")

    private val groupe_date = JMenu("Date")
    private val date_all = JMenuItem("All")

    /**
     * Hidden by the Effacer selection button; CC makes it visible again on every rebuild.
     */
    private val groupe_file = JMenu("File")

    /**
     * Colon-separated year, month, day, then hours, minutes and seconds, used for the header
     * comment of a saved args file.
     */
    private val formatDate = DateTimeFormatter.ofPattern("yyyy:MM:dd HH:mm:ss")

    /**
     * Sizes tableau, panelsLignes and the row radios once at construction; changing it later would
     * not resize those arrays.
     */
    private var totalLignes = 17

    /**
     * Each row holds four fields: target tag, operator, source and a fourth column; boutonOkMM
     * concatenates all four, the save button writes them with spaces around the operator.
     */
    private var tableau =
        Array(totalLignes) { Array(4) { JTextField(10) } }
    /**
     * Rows of the table joined by boutonOkMM; the Modifier branch inserts it while BtDefineM is
     * selected.
     */
    private var chaine= ""


    private val panelChoisir= JPanel()

    private val panelTableau= JPanel()

    private val panelTitreTableau= JPanel(GridLayout(1,4))

    private val panelBas= JPanel()

    private val panelsLignes = Array(totalLignes) { JPanel() }

    private val boutonFermerResultat = JButton(msg.getProperty("boutonFermer.label") ?: "Fermer")
    private val boutonOKEnregistrer = JButton(msg.getProperty("boutonOK.label") ?: "OK")


    private val panelEffacerChoisir= JPanel(FlowLayout(FlowLayout.CENTER))
    private val panelEffacerListe = JPanel()
    private val boutonSelectEC=JButton(msg.getProperty("boutonSelectEC.label") ?: "Selectionner")
    private val boutonOkEC=JButton(msg.getProperty("boutonOkEC.label") ?: "Ok")
    private val boutonAnnulerEC=JButton(msg.getProperty("boutonAnnulerEC.label") ?: "Annuler")

    /**
     * Collects "tag= " entries from the popup menu; the Effacer branch inserts the text as it
     * stands when BtEffDefine is selected.
     */
    private val ListeEC = JTextField(30).apply {
        isEditable = true
        isEnabled = true
        toolTipText = "Noms des métadonnées à effacer"
        requestFocusInWindow()
    }

    private val BtOptionP =
        JRadioButton(msg.getProperty("BtOptionP.label") ?: "-p format").apply {
            toolTipText = msg.getProperty("BtOptionP.tooltip") ?: "<html>Afficher les données sous une forme définie<br>à la suite de l'option -p</html>"
            addMouseListener(object : MouseAdapter() {
                override fun mousePressed(e: MouseEvent) {
                    if (SwingUtilities.isRightMouseButton(e)) {
                        // Action directe sur clic droit
                        ouvrirNavigateur("exiftool_pod.html#csv-CSVFILE")
                    }

                }
            })
        }


    private val panelExporterChoisir= JPanel(FlowLayout(FlowLayout.CENTER))
    private val panelExporterListe = JPanel()
    private val boutonSelectEx=JButton(msg.getProperty("boutonSelectEx.label") ?: "Selectionner")
    private val boutonOkEx=JButton(msg.getProperty("boutonOkEx.label") ?: "Ok")
    private val boutonAnnulerEx=JButton(msg.getProperty("boutonAnnulerEx.label") ?: "Annuler")

    /**
     * Collects tags chosen for export; the Exporter branch of CC rewrites it to suit -Csv or -p
     * before using it.
     */
    private val ListeEx = JTextField(30).apply {
        isEditable = true
        isEnabled = true
        toolTipText = "Vous pouvez aussi modifier ce champ manuellement avant de cliquer OK"
        requestFocusInWindow()
    }

    /**
     * Starts a new copy of the program and exits, so a language saved in the configuration takes
     * effect.
     */
    private val boutonInit= JButton(msg.getProperty("boutonInit.label") ?: "Reinitialiser")
    /**
     * Disabled at start; ExifToolFenetre enables it after a writing task run while originals are
     * kept.
     */
    private val boutonUndo= JButton(msg.getProperty("boutonUndo.label") ?: "Undo").apply {
        toolTipText="Annuler la dernière modification"
    }
    private val boutonOK= JButton(msg.getProperty("boutonOK.label") ?: "OK")
    private val boutonFermer= JButton(msg.getProperty("boutonFermer.label") ?: "Fermer")

    private val boutonEffaceFichiers=JButton(msg.getProperty("boutonEffaceFichiers.label") ?: "Effacer")

    private val boutonEnregisterSous= JButton(msg.getProperty("boutonEnregistrerSous.label") ?: "Enregistrer sous ...")

    // Composants graphiques en global
    private val panelPrincipal= JPanel(GridBagLayout())
    /**
     * One constraints object reused for every cell of panelPrincipal; GridBagLayout copies the
     * constraints on each add, so a field set for one cell stays in force for the next unless
     * reset.
     */
    private val gbc = GridBagConstraints()

    private val ligne1= JPanel(GridLayout(1, 1))

    private val panelAfficheCommande= JPanel(GridLayout(2,1))

    private val panelFichiers= JPanel()

    private val panelChoix= JPanel()

    private val panelParam= JPanel()

    private val ligne2= JPanel( GridLayout(1, 3))

    /**
     * Four rows, in add order: drop zone, file names, clear button, IF filter.
     */
    private val panelDepose= JPanel(GridLayout(4, 1))

    private val panelDepZone= JPanel(FlowLayout(FlowLayout.CENTER))

    private val panelDepAfficheFichiers= JPanel(GridLayout(1, 1))

    private val panelDepBouton= JPanel(FlowLayout(FlowLayout.CENTER))

    private val panelFiltre= JPanel(GridLayout(2, 4))

    private val panelTraitement= JPanel(GridLayout(7, 1))

    private val panelZoneModif= JPanel(GridLayout(1,5))

    // Panel Consulter
    private val panelConsulter= JPanel(GridLayout(8,1))

    // Panel Modifier
    private val panelModifier= JPanel(GridLayout(8, 1))

    // Exporter editer
    private val panelExporter= JPanel(GridLayout(7,1))

    // Importer editer
    private val panelImporter= JPanel(GridLayout(7,1))

    private val panelEffacer= JPanel(GridLayout(7,1))

    private val panelGeoloc= JPanel(GridLayout(9,1))

    /**
     * Nine rows of two; items are added left, right, left, right, so the order of the add calls
     * decides which items share a row.
     */
    private val panelAutres=JPanel(GridLayout(9,2))

    private val panelGroupe= JPanel(GridLayout(7,2))

    private val panelOptions= JPanel(GridLayout(8,2))

    private val ligne4= JPanel( GridLayout(1, 3))

    private val panelCible= JPanel(GridLayout(7,2))

    private val panelOperation= JPanel(GridLayout(6,2))

    private val panelSource= JPanel(GridLayout(5,1))

    init {


        // Tooltips stay up for 15 seconds and appear after half a second; the background is set in
        // UIManager before any tooltip is shown.
        ToolTipManager.sharedInstance().dismissDelay = 15000
        ToolTipManager.sharedInstance().initialDelay = 500
        UIManager.put("ToolTip.background", Color(255,255,200))

        q = "'"
        // On a Windows system paths and arguments are wrapped in double quotes; elsewhere in
        // single quotes.
        if (os.contains("win") ) q = "\""

        setSize(970, 600)
        defaultCloseOperation = EXIT_ON_CLOSE
        layout = BorderLayout()
        panelPrincipal.border = BorderFactory.createEmptyBorder(10, 10, 10, 10)
        panelPrincipal.background = Color(190, 190, 190)

        // Last window position saved by the Fermer button; toInt throws if the stored value is not
        // an integer.
        val Xprincipal= config.getProperty("Xprincipal", "100").toInt()
        val Yprincipal= config.getProperty("Yprincipal", "100").toInt()

        setLocation(Xprincipal, Yprincipal)

        // GridBagConstraints pour chaque composant
        gbc.insets = Insets(2, 2, 2, 2)
        gbc.fill = GridBagConstraints.BOTH

        // Panel 0 :Ligne de Commande
        panelAfficheCommande.add( JLabel(msg.getProperty("panelAfficheCommande.label") ?: "Commande ExifTool en construction",SwingConstants.LEFT))
        panelAfficheCommande.add(commandeExiftool)
        ligne1.add(panelAfficheCommande)
        ligne1.border = BorderFactory.createLineBorder(Color.BLACK)
        // Row 0 holds the command field across all three columns and does not grow in height.
        gbc.gridx = 0
        gbc.gridy = 0
        gbc.gridwidth = 3
        gbc.weightx = 1.0
        gbc.weighty = 0.0
        gbc.fill = GridBagConstraints.HORIZONTAL
        panelPrincipal.add(ligne1, gbc)


        // Panel 1 : fichiers à traiter
        panelFichiers.add(JLabel(msg.getProperty("Depose.label") ?: "1 Fichiers à traiter"))

        panelFichiers.background = Color(190, 190, 190)

        // Panel Choix
        val labelchoix = JLabel(
            msg.getProperty("Choix.label") ?: "2 Choix de traitement",
            SwingConstants.LEFT
        )
        panelChoix.add(labelchoix)
        panelChoix.background = Color(190, 190, 190)

        // Panel 2
        val label= JLabel(msg.getProperty("Options.label") ?: "3 Options du traitement")
        label.toolTipText= msg.getProperty("Options.tooltip") ?: "Options du traitement qui a été choisi"
        panelParam.add(label)
        panelParam.background = Color(190, 190, 190)

        // Configurations de gbc pour la ligne des titres
        gbc.gridy = 1
        // Small vertical weight for the title row, so the three working panels below take most of
        // the height.
        gbc.weighty = 0.04
        gbc.fill = GridBagConstraints.BOTH


        // Première colonne
        gbc.gridx = 0
        gbc.gridwidth = 1
        gbc.weightx = 0.33
        panelPrincipal.add(panelFichiers, gbc)

        // Deuxième colonne
        gbc.gridx = 1
        panelPrincipal.add(panelChoix, gbc)

        // Troisième colonne
        gbc.gridx = 2
        panelPrincipal.add(panelParam, gbc)

        // Panel Depose

        panelDepose.border = BorderFactory.createCompoundBorder(
            BorderFactory.createLineBorder(Color.BLACK),
            BorderFactory.createEmptyBorder(8,5, 5, 5))


        // Red text marks an empty drop zone; the drop handler and CC switch it to grey.
        FondDepot.apply {
            foreground = Color(200, 0,0)
            background = Color(250, 250,250)
            isOpaque = true
            border = BorderFactory.createLineBorder(Color.BLACK)
        }

        panelDepZone.layout= BorderLayout()
        panelDepZone.add(FondDepot,BorderLayout.CENTER)

        // Gestion du dépot de fichiers ou dossier par glisser-déposer
        DropTarget(this, object : DropTargetAdapter() {
            // The drop is accepted as a copy; the items stay where they are and only their paths
            // are recorded.
            override fun drop(evt: DropTargetDropEvent) {
                evt.acceptDrop(DnDConstants.ACTION_COPY)

                // The safe cast and filterIsInstance leave only File objects; a payload that is
                // not a list gives null and the drop is ignored.
                val data =
                    (evt.transferable.getTransferData(DataFlavor.javaFileListFlavor) as? List<*>)
                        ?.filterIsInstance<File>()

                if (data != null) {
                    // Both are reset before recounting, then rebuilt from the whole path list.
                    depotObjet=""
                    nombreObjet=0

                    for (file in data) {

                        // Paths already present are skipped; dropping a.jpg, then a.jpg and b.jpg
                        // together, leaves two entries and nombreObjet 2.
                        if (!filePathList.contains(file.absolutePath)) {
                            filePathList.add(file.absolutePath)

                        }}
                        // The count covers every path in the list, earlier drops included, not
                        // only this drop.
                        nombreObjet= filePathList.size

                        FondDepot.foreground= Color(110,110,110)

                    // Vérification que tous les éléments sont des fichiers ou des dossiers
                    val sontTousDesFichiers = filePathList.all { File(it).isFile }
                    val sontTousDesDossiers = filePathList.all { File(it).isDirectory }
                    // The files, folders or mixed classification looks at the whole of filePathList,
                    // earlier drops included, since every path in it goes into the command.
                    depotObjet = when {
                        sontTousDesFichiers -> "fichiers"
                        sontTousDesDossiers -> "dossiers"
                        else -> "mixte"
                    }

                    // L'option -r n'est possible que s'il y a un dossier ou sous-dossier ...
                    rCheckbox.isEnabled = depotObjet != "fichiers" && nombreObjet != 0

                    // Only the names are shown; the full paths stay in filePathList for the
                    // command.
                    fileList.text = filePathList.joinToString(" | ") { File(it).name }

                    // Afficher la liste dans la console
                    println("Fichiers à traiter : ${fileList.text}")


                    // Chaque fois qu'un objet est déposé, relancer la commande.
                    CC(tache)
                }
            }
        })
        panelDepZone.dropTarget = dropTarget


        panelDepose.add(panelDepZone)


        panelDepAfficheFichiers.add(fileList)


        panelDepose.add(panelDepAfficheFichiers)


        panelDepBouton.add(boutonEffaceFichiers)
        panelDepose.add(panelDepBouton)


        // Filtre IF
        panelFiltre.add(ChkFiltre)

        val labelMetadonnee= JLabel(msg.getProperty("labelMetadonnee.label") ?: "Métadonnée", SwingConstants.LEFT)
        panelFiltre.add(labelMetadonnee)

        val labelOperateur= JLabel(msg.getProperty("labelOperateur.label") ?: "Opérateur", SwingConstants.LEFT)
        panelFiltre.add(labelOperateur)

        val labelValeur= JLabel(msg.getProperty("labelValeur.label") ?: "Valeur", SwingConstants.LEFT)
        panelFiltre.add(labelValeur)

        panelFiltre.border = BorderFactory.createCompoundBorder(
            BorderFactory.createEmptyBorder(6,5,6,0),
            BorderFactory.createLineBorder(Color(184,207,229)))


        panelFiltre.add(comboFiltrage)
        // The selection is set before the listener is added, so this first choice does not call CC
        // while the frame is still being built.
        comboFiltrage.selectedItem="IF"
        choixFiltrage=  "IF"
        comboFiltrage.addActionListener {
            choixFiltrage = comboFiltrage.selectedItem.toString()
            CC(tache)
        }


        // Starting tag for the condition; set before the document listener is added, so it does
        // not turn red.
        metaFiltrage.text = "IPTC:City"

        panelFiltre.add(metaFiltrage)
        // Any edit turns the text red to show it is not yet applied; only Enter applies it.
        metaFiltrage.document.addDocumentListener(object : DocumentListener {
            override fun insertUpdate(e: DocumentEvent) {
                metaFiltrage.foreground = Color.RED
            }

            override fun removeUpdate(e: DocumentEvent) {
                metaFiltrage.foreground = Color.RED
            }

            override fun changedUpdate(e: DocumentEvent) {
                metaFiltrage.foreground = Color.RED
            }
        })

        metaFiltrage.addKeyListener(object : KeyAdapter() {
            override fun keyPressed(e: KeyEvent) {
                if (e.keyCode == KeyEvent.VK_ENTER) {
                    metaFiltrage.foreground = Color.BLACK
                    CC(tache)
                }
            }
        })


        panelFiltre.add(comboOperateur)
        comboOperateur.selectedItem="== (eq)"

        // Matches the default combo item "== (eq)".
        operateurFiltrage.text="eq"
        comboOperateur.addActionListener {
            // Example: choosing ">= (ge)" gives "ge", choosing "!= (ne)" gives "ne".
            operateurFiltrage.text= (comboOperateur.selectedItem as String).substring(4,6)
            CC(tache)
        }


        // Starting comparison value; set before its listener is added, so it neither turns red nor
        // disables OK.
        valeurFiltrage.text= "Paris"
        valeurFiltrage.document.addDocumentListener(object : DocumentListener {
            override fun insertUpdate(e: DocumentEvent) {
                valeurFiltrage.foreground = Color.RED
                // OK stays disabled until Enter confirms the value and rebuilds the command.
                boutonOK.isEnabled=false
            }

            override fun removeUpdate(e: DocumentEvent) {
                valeurFiltrage.foreground = Color.RED
                boutonOK.isEnabled=false
            }

            override fun changedUpdate(e: DocumentEvent) {
                valeurFiltrage.foreground = Color.RED
                boutonOK.isEnabled=false
            }
        })
        valeurFiltrage.addKeyListener(object : KeyAdapter() {
            override fun keyPressed(e: KeyEvent) {
                if (e.keyCode == KeyEvent.VK_ENTER) {
                    valeurFiltrage.foreground = Color.BLACK
                    boutonOK.isEnabled=true
                    CC(tache)
                }
            }
        })
        panelFiltre.add(valeurFiltrage)

        // Activation du filtrage
        ChkFiltre.addActionListener {
            // The listener only enables the widgets; when the box is unchecked, CC disables them
            // again and removes the filter from the command.
            comboFiltrage.isEnabled= true
            metaFiltrage.isEnabled= true
            comboOperateur.isEnabled= true
            valeurFiltrage.isEnabled= true

            CC(tache)
        }

        // Intégrer le filtre IF dans panelDepose pour que l'affichage de la ligne de commandes soit compact
        panelDepose.add(panelFiltre)

        // Panel 3
        panelTraitement.border= BorderFactory.createCompoundBorder(
            BorderFactory.createLineBorder(Color.BLACK, 1),
            BorderFactory.createEmptyBorder(0,5, 0, 0))
        panelTraitement.toolTipText=msg.getProperty("panelTraitement.tooltip") ?: "La plupart de ces choix proposent un traitement sur un groupe complet de métadonnées"

        // One group for the seven tasks, so only one task is selected at a time; BtConsulter
        // starts selected.
        val TgroupeBoutons = ButtonGroup()
        TgroupeBoutons.add(BtConsulter)
        TgroupeBoutons.add(BtModifier)
        TgroupeBoutons.add(BtExporter)
        TgroupeBoutons.add(BtImporter)
        TgroupeBoutons.add(BtEffacer)
        TgroupeBoutons.add(BtGeoloc)
        TgroupeBoutons.add(BtAutres)
        panelTraitement.add(BtConsulter)
        panelTraitement.add(BtModifier)
        panelTraitement.add(BtExporter)
        panelTraitement.add(BtImporter)
        panelTraitement.add(BtEffacer)
        panelTraitement.add(BtGeoloc)
        panelTraitement.add(BtAutres)

        // Each card has its own group. The Modifier group also holds the two "_original" buttons,
        // so choosing restore or delete deselects the other Modifier modes.
        val GroupeBoutonsConsulter = ButtonGroup()
        GroupeBoutonsConsulter.add(BtGnul)
        GroupeBoutonsConsulter.add(BtGmaj)
        GroupeBoutonsConsulter.add(BtGmin)
        val GroupeBoutonsModifier = ButtonGroup()
        GroupeBoutonsModifier.add(BtDefineM)
        GroupeBoutonsModifier.add(BtUseArgs)
        GroupeBoutonsModifier.add(BtTffM)
        GroupeBoutonsModifier.add(BtTransfert)
        GroupeBoutonsModifier.add(BtOriRestore)
        GroupeBoutonsModifier.add(BtOriDelete)
        val GroupeBoutonsExporter = ButtonGroup()
        GroupeBoutonsExporter.add(BtCsvE)
        GroupeBoutonsExporter.add(BtCsvEG)
        GroupeBoutonsExporter.add(BtOptionP)
        GroupeBoutonsExporter.add(BtXmp)
        GroupeBoutonsExporter.add(BtOut)
        GroupeBoutonsExporter.add(BtPfmt)
        val GroupeBoutonsImporter = ButtonGroup()
        GroupeBoutonsImporter.add(BtCsvI)
        GroupeBoutonsImporter.add(BtTffI)
        val GroupeBoutonsEffacer = ButtonGroup()
        GroupeBoutonsEffacer.add(BtEffDefine)
        GroupeBoutonsEffacer.add(BtEffToutes)
        GroupeBoutonsEffacer.add(BtEffGroupe)
        GroupeBoutonsEffacer.add(BtEffSauve)
        val GroupeBoutonsGeoloc = ButtonGroup()
        GroupeBoutonsGeoloc.add(BtCoord)
        GroupeBoutonsGeoloc.add(BtMap)
        GroupeBoutonsGeoloc.add(BtGpsPaste)
        GroupeBoutonsGeoloc.add(BtGpx)
        // Filled further down, after its buttons are placed in panelAutres.
        val GroupeBoutonsInformations = ButtonGroup()


        //Consulter
        panelConsulter.add( JLabel(msg.getProperty("panelConsulterGroupe.label") ?: "Affichage noms de groupe ", SwingConstants.LEFT ))
        panelConsulter.toolTipText= msg.getProperty("panelConsulterGroupe.tooltip") ?: "<html>Détails des noms des métadonnées<br>Précisez eventuellement le groupe pour limiter<br>le volume de données affichées</html>"
        panelConsulter.add(BtGnul)
        // Each Consulter option only rebuilds the command, so the field always reflects the
        // buttons.
        BtGnul.addActionListener{
            CC(tache)
        }
        panelConsulter.add(BtGmaj)
        BtGmaj.addActionListener{
            CC(tache)
        }
        panelConsulter.add(BtGmin)
        BtGmin.addActionListener{
            CC(tache)
        }
        panelConsulter.add(ChkG00)
        // The left border indents the group suffix boxes under the -G and -g choices.
        ChkG00.border= BorderFactory.createEmptyBorder(0,20,0,0)
        ChkG00.addActionListener{
            CC(tache)
        }
        panelConsulter.add(ChkG01)
        ChkG01.border= BorderFactory.createEmptyBorder(0,20,0,0)
        ChkG01.addActionListener{
            CC(tache)
        }
        panelConsulter.add(ChkG02)
        ChkG02.border= BorderFactory.createEmptyBorder(0,20,0,0)
        ChkG02.addActionListener{
            CC(tache)
        }
        panelConsulter.add(ChkG05)
        ChkG05.border= BorderFactory.createEmptyBorder(0,20,0,0)
        ChkG05.addActionListener{
            CC(tache)
        }
        //Panel Gestion de métadonnées

        // Modifier Définir
        //region
        panelModifier.add(BtDefineM)
        // Shows the table frame, and re-enables Dates/Heures and Localisation, which the args and
        // tags-from-file modes disable.
        BtDefineM.addActionListener{
            fenetre.isVisible=true
            ChkTime.isEnabled=true
            ChkLoc.isEnabled=true; CC(tache)
        }
        //endregion




        // Module éditeur de fichiers arguments
        val BtCible= JButton("Cible")
        // Cible picks the target column, Donnée the source column, both from the same popup.
        val BtDonnee= JButton("Donnée")
        // One popup for the table, the export list and the delete list; ajusteMenu shows only the
        // groups matching the checked boxes before each showing.
        val popupMenuCible= JPopupMenu()
        val popupMenuSource=JPopupMenu()

        popupMenuCible.add(groupe_exif)
        popupMenuCible.add(groupe_iptc)
        popupMenuCible.add(groupe_xmp)
        popupMenuCible.add(groupe_mwg)
        popupMenuCible.add(groupe_gps)
        popupMenuCible.add(groupe_date)
        popupMenuCible.add(groupe_file)

        // Menu labels are short tag names; each handler below puts the full exiftool argument,
        // with leading dash and group, into cible.
        val exif_01 = JMenuItem("XPComment")
        val exif_02 = JMenuItem("UserComment")
        val exif_03 = JMenuItem("XPTitle")
        val exif_04 = JMenuItem("XPSubject")
        val exif_05 = JMenuItem("ImageDescription")
        val exif_06 = JMenuItem("Rating")
        val exif_07 = JMenuItem("RatingPercent")
        val exif_08 = JMenuItem("Copyright")
        val exif_09 = JMenuItem("Artist")
        val exif_10 = JMenuItem("XPAuthor")
        val exif_11 = JMenuItem("XPKeywords")
        val exif_13 = JMenuItem("AllDates")

        groupe_exif.add(exif_01)
        groupe_exif.add(exif_02)
        groupe_exif.add(exif_03)
        groupe_exif.add(exif_04)
        groupe_exif.add(exif_05)
        groupe_exif.add(exif_06)
        groupe_exif.add(exif_07)
        groupe_exif.add(exif_08)
        groupe_exif.add(exif_09)
        groupe_exif.add(exif_10)
        groupe_exif.add(exif_11)
        groupe_exif.add(exif_13)
        groupe_exif.add(exif_all)

        // Every item handler only sets cible and calls gestionModif, which uses choixEnCours to
        // place the tag in the table, the export list or the delete list.
        exif_01.addActionListener {
            cible = "-EXIF:XPComment"; gestionModif()
        }
        exif_02.addActionListener {
            cible = "-EXIF:UserComment"; gestionModif()
        }
        exif_03.addActionListener {
            cible = "-EXIF:XPTitle"; gestionModif()
        }
        exif_04.addActionListener {
            cible = "-EXIF:XPSubject"; gestionModif()
        }
        exif_05.addActionListener {
            cible = "-EXIF:ImageDescription"; gestionModif()
        }
        exif_06.addActionListener {
            cible = "-EXIF:Rating"; gestionModif()
        }
        exif_07.addActionListener {
            cible = "-EXIF:RatingPercent"; gestionModif()
        }
        exif_08.addActionListener {
            cible = "-EXIF:Copyright"; gestionModif()
        }
        exif_09.addActionListener {
            cible = "-EXIF:Artist"; gestionModif()
        }
        exif_10.addActionListener {
            cible = "-EXIF:XPAuthor"; gestionModif()
        }
        exif_11.addActionListener {
            cible = "-EXIF:XPKeywords"; gestionModif()
        }
        exif_all.addActionListener {
            cible = "-EXIF:All"; gestionModif()
        }
        // AllDates is written without a group; gestionModif refuses it as a source, as an export
        // entry and as a delete entry.
        exif_13.addActionListener {
            cible = "-AllDates"; gestionModif()
        }

        val iptc_01 = JMenuItem("Caption-Abstract")
        val iptc_02 = JMenuItem("ObjectName")
        val iptc_03 = JMenuItem("Headline")
        val iptc_04 = JMenuItem("Sub-Location")
        val iptc_05 = JMenuItem("City")
        val iptc_06 = JMenuItem("Province-State")
        val iptc_07 = JMenuItem("Country-PrimaryLocationName")
        val iptc_08 = JMenuItem("Keywords")
        val iptc_09 = JMenuItem("CopyrightNotice")
        val iptc_10 = JMenuItem("By-Line")

        groupe_iptc.add(iptc_01)
        groupe_iptc.add(iptc_02)
        groupe_iptc.add(iptc_03)
        groupe_iptc.add(iptc_04)
        groupe_iptc.add(iptc_05)
        groupe_iptc.add(iptc_06)
        groupe_iptc.add(iptc_07)
        groupe_iptc.add(iptc_08)
        groupe_iptc.add(iptc_09)
        groupe_iptc.add(iptc_10)
        groupe_iptc.add(iptc_all)

        iptc_01.addActionListener {
            cible = "-IPTC:Caption-Abstract"; gestionModif()
        }
        iptc_02.addActionListener {
            cible = "-IPTC:ObjectName"; gestionModif()
        }
        iptc_03.addActionListener {
            cible = "-IPTC:Headline"; gestionModif()
        }
        iptc_04.addActionListener {
            cible = "-IPTC:Sub-Location"; gestionModif()
        }
        iptc_05.addActionListener {
            cible = "-IPTC:City"; gestionModif()
        }
        iptc_06.addActionListener {
            cible = "-IPTC:Province-State"; gestionModif()
        }
        iptc_07.addActionListener {
            cible = "-IPTC:Country-PrimaryLocationName"; gestionModif()
        }
        iptc_08.addActionListener {
            cible = "-IPTC:Keywords"; gestionModif()
        }
        iptc_09.addActionListener {
            cible = "-IPTC:CopyrightNotice"; gestionModif()
        }
        iptc_10.addActionListener {
            cible = "-IPTC:By-Line"; gestionModif()
        }
        iptc_all.addActionListener {
            cible = "-IPTC:All"; gestionModif()
        }

        val xmp_01 = JMenuItem("Description")
        val xmp_02 = JMenuItem("Title")
        val xmp_03 = JMenuItem("Headline")
        val xmp_04 = JMenuItem("Location")
        val xmp_05 = JMenuItem("City")
        val xmp_06 = JMenuItem("State")
        val xmp_07 = JMenuItem("Country")
        val xmp_08 = JMenuItem("Subject")
        val xmp_09 = JMenuItem("Rights")
        val xmp_10 = JMenuItem("Creator")
        val xmp_11 = JMenuItem("CaptionWriter")
        val xmp_12 = JMenuItem("Rating")


        groupe_xmp.add(xmp_01)
        groupe_xmp.add(xmp_02)
        groupe_xmp.add(xmp_03)
        groupe_xmp.add(xmp_04)
        groupe_xmp.add(xmp_05)
        groupe_xmp.add(xmp_06)
        groupe_xmp.add(xmp_07)
        groupe_xmp.add(xmp_08)
        groupe_xmp.add(xmp_09)
        groupe_xmp.add(xmp_10)
        groupe_xmp.add(xmp_11)
        groupe_xmp.add(xmp_12)
        groupe_xmp.add(xmp_all)

        xmp_01.addActionListener {
            cible = "-XMP:Description"; gestionModif()
        }
        xmp_02.addActionListener {
            cible = "-XMP:Title"; gestionModif()
        }
        xmp_03.addActionListener {
            cible = "-XMP:Headline"; gestionModif()
        }
        xmp_04.addActionListener {
            cible = "-XMP:Location"; gestionModif()
        }
        xmp_05.addActionListener {
            cible = "-XMP:City"; gestionModif()
        }
        xmp_06.addActionListener {
            cible = "-XMP:State"; gestionModif()
        }
        xmp_07.addActionListener {
            cible = "-XMP:Country"; gestionModif()
        }
        xmp_08.addActionListener {
            cible = "-XMP:Subject"; gestionModif()
        }
        xmp_09.addActionListener {
            cible = "-XMP:Rights"; gestionModif()
        }
        xmp_10.addActionListener {
            cible = "-XMP:Creator"; gestionModif()
        }
        xmp_11.addActionListener {
            cible = "-XMP:CaptionWriter"; gestionModif()
        }
        xmp_12.addActionListener {
            cible = "-XMP:Rating"; gestionModif()
        }
        xmp_all.addActionListener {
            cible = "-XMP:All"; gestionModif()
        }

        val mwg_01 = JMenuItem("Description")
        val mwg_02 = JMenuItem("Location")
        val mwg_03 = JMenuItem("City")
        val mwg_04 = JMenuItem("State")
        val mwg_05 = JMenuItem("Country")
        val mwg_06 = JMenuItem("Copyright")
        val mwg_07 = JMenuItem("Creator")
        val mwg_08 = JMenuItem("Keywords")
        val mwg_09 = JMenuItem("Orientation")
        val mwg_10 = JMenuItem("Rating")

        groupe_mwg.add(mwg_01)
        groupe_mwg.add(mwg_02)
        groupe_mwg.add(mwg_03)
        groupe_mwg.add(mwg_04)
        groupe_mwg.add(mwg_05)
        groupe_mwg.add(mwg_06)
        groupe_mwg.add(mwg_07)
        groupe_mwg.add(mwg_08)
        groupe_mwg.add(mwg_09)
        groupe_mwg.add(mwg_10)
        groupe_mwg.add(mwg_all)

        mwg_01.addActionListener {
            cible = "-MWG:Description"; gestionModif()
        }
        mwg_02.addActionListener {
            cible = "-MWG:Location"; gestionModif()
        }
        mwg_03.addActionListener {
            cible = "-MWG:City"; gestionModif()
        }
        mwg_04.addActionListener {
            cible = "-MWG:State"; gestionModif()
        }
        mwg_05.addActionListener {
            cible = "-MWG:Country"; gestionModif()
        }
        mwg_06.addActionListener {
            cible = "-MWG:Copyright"; gestionModif()
        }
        mwg_07.addActionListener {
            cible = "-MWG:Creator"; gestionModif()
        }
        mwg_08.addActionListener {
            cible = "-MWG:Keywords"; gestionModif()
        }
        mwg_09.addActionListener {
            cible = "-MWG:Orientation"; gestionModif()
        }
        mwg_10.addActionListener {
            cible = "-MWG:Rating"; gestionModif()
        }
        mwg_all.addActionListener {
            cible = "-MWG:All"; gestionModif()
        }

        val gps_01 = JMenuItem("EXIF:GPSAltitude")
        val gps_02 = JMenuItem("EXIF:GPSAltitudeRef")
        val gps_03 = JMenuItem("GPSAreaInformation")
        val gps_04 = JMenuItem("GPSDOP")
        val gps_05 = JMenuItem("EXIF:GPSDateStamp")
        val gps_06 = JMenuItem("GPSDestBearing")
        val gps_07 = JMenuItem("GPSDestBearingRef")
        val gps_08 = JMenuItem("GPSDestDistance")
        val gps_09 = JMenuItem("GPSDestDistanceRef")
        val gps_10 = JMenuItem("GPSDestLatitude")
        val gps_11 = JMenuItem("GPSDestLatitudeRef")
        val gps_12 = JMenuItem("GPSDestLongitude")
        val gps_13 = JMenuItem("GPSDestLongitudeRef")
        val gps_14 = JMenuItem("GPSDifferential")
        val gps_15 = JMenuItem("GPSHPositioningError")
        val gps_16 = JMenuItem("GPSImgDirection")
        val gps_17 = JMenuItem("GPSImgDirectionRef")
        val gps_18 = JMenuItem("EXIF:GPSLatitude")
        val gps_19 = JMenuItem("EXIF:GPSLatitudeRef")
        val gps_20 = JMenuItem("EXIF:GPSLongitude")
        val gps_21 = JMenuItem("EXIF:GPSLongitudeRef")
        val gps_22 = JMenuItem("GPSMapDatum")
        val gps_23 = JMenuItem("GPSMeasureMode")
        val gps_24 = JMenuItem("GPSProcessingMethod")
        val gps_25 = JMenuItem("GPSSatellites")
        val gps_26 = JMenuItem("GPSSpeed")
        val gps_27 = JMenuItem("GPSSpeedRef")
        val gps_28 = JMenuItem("GPSStatus")
        val gps_29 = JMenuItem("EXIF:GPSTimeStamp")
        val gps_30 = JMenuItem("GPSTrack")
        val gps_31 = JMenuItem("GPSTrackRef")
        val gps_32 = JMenuItem("GPSVersionID")
        val gps_33 = JMenuItem("Composite:GPSPosition")
        val gps_34 = JMenuItem("XMP:GPSAltitude")
        val gps_35 = JMenuItem("XMP:GPSAltitudeRef")
        val gps_36 = JMenuItem("XMP:GPSLatitude")
        val gps_37 = JMenuItem("XMP:GPSLongitude")
        val gps_39 = JMenuItem("XMP:GPSDateTime")



        // Ajout des menus
        groupe_gps.add(gps_33)
        // Main GPS items come first, including gps_all; the rest follow and are drawn in grey.
        groupe_gps.add(gps_01)
        groupe_gps.add(gps_02)
        groupe_gps.add(gps_18)
        groupe_gps.add(gps_19)
        groupe_gps.add(gps_20)
        groupe_gps.add(gps_21)
        groupe_gps.add(gps_29)
        groupe_gps.add(gps_05)
        groupe_gps.add(gps_34)
        groupe_gps.add(gps_35)
        groupe_gps.add(gps_36)
        groupe_gps.add(gps_37)
        groupe_gps.add(gps_39)
        groupe_gps.add(gps_all)


        groupe_gps.add(gps_03)
        groupe_gps.add(gps_04)
        groupe_gps.add(gps_06)
        groupe_gps.add(gps_07)
        groupe_gps.add(gps_08)
        groupe_gps.add(gps_09)
        groupe_gps.add(gps_10)
        groupe_gps.add(gps_11)
        groupe_gps.add(gps_12)
        groupe_gps.add(gps_13)
        groupe_gps.add(gps_14)
        groupe_gps.add(gps_15)
        groupe_gps.add(gps_16)
        groupe_gps.add(gps_17)
        groupe_gps.add(gps_22)
        groupe_gps.add(gps_23)
        groupe_gps.add(gps_24)
        groupe_gps.add(gps_25)
        groupe_gps.add(gps_26)
        groupe_gps.add(gps_27)
        groupe_gps.add(gps_28)
        groupe_gps.add(gps_30)
        groupe_gps.add(gps_31)
        groupe_gps.add(gps_32)



        val menusecondaires = listOf(
            gps_03, gps_04, gps_06, gps_07, gps_08, gps_09, gps_10, gps_11,
            gps_12, gps_13, gps_14, gps_15, gps_16, gps_17, gps_22, gps_23,
            gps_24, gps_25, gps_26, gps_27, gps_28, gps_30, gps_31, gps_32
        )
        // The grey colour is only visual; these items can still be chosen.
        menusecondaires.forEach { menu -> menu.foreground = Color(128, 128, 128) }

        // Ajout des ActionListeners

        gps_01.addActionListener {
            cible = "-GPSAltitude"; gestionModif()
        }
        gps_02.addActionListener {
            cible = "-GPSAltitudeRef"; gestionModif()
        }
        gps_03.addActionListener {
            cible = "-GPSAreaInformation"; gestionModif()
        }
        gps_04.addActionListener {
            cible = "-GPSDOP"; gestionModif()
        }
        gps_05.addActionListener {
            cible = "-GPSDateStamp"; gestionModif()
        }
        gps_06.addActionListener {
            cible = "-GPSDestBearing"; gestionModif()
        }
        gps_07.addActionListener {
            cible = "-GPSDestBearingRef"; gestionModif()
        }
        gps_08.addActionListener {
            cible = "-GPSDestDistance"; gestionModif()
        }
        gps_09.addActionListener {
            cible = "-GPSDestDistanceRef"; gestionModif()
        }
        gps_10.addActionListener {
            cible = "-GPSDestLatitude"; gestionModif()
        }
        gps_11.addActionListener {
            cible = "-GPSDestLatitudeRef"; gestionModif()
        }
        gps_12.addActionListener {
            cible = "-GPSDestLongitude"; gestionModif()
        }
        gps_13.addActionListener {
            cible = "-GPSDestLongitudeRef"; gestionModif()
        }
        gps_14.addActionListener {
            cible = "-GPSDifferential"; gestionModif()
        }
        gps_15.addActionListener {
            cible = "-GPSHPositioningError"; gestionModif()
        }
        gps_16.addActionListener {
            cible = "-GPSImgDirection"; gestionModif()
        }
        gps_17.addActionListener {
            cible = "-GPSImgDirectionRef"; gestionModif()
        }
        gps_18.addActionListener {
            // Items labelled with a group can write the tag without it: this one is labelled
            // EXIF:GPSLatitude but puts -GPSLatitude into cible.
            cible = "-GPSLatitude"; gestionModif()
        }
        gps_19.addActionListener {
            cible = "-GPSLatitudeRef"; gestionModif()
        }
        gps_20.addActionListener {
            cible = "-GPSLongitude"; gestionModif()
        }
        gps_21.addActionListener {
            cible = "-GPSLongitudeRef"; gestionModif()
        }
        gps_22.addActionListener {
            cible = "-GPSMapDatum"; gestionModif()
        }
        gps_23.addActionListener {
            cible = "-GPSMeasureMode"; gestionModif()
        }
        gps_24.addActionListener {
            cible = "-GPSProcessingMethod"; gestionModif()
        }
        gps_25.addActionListener {
            cible = "-GPSSatellites"; gestionModif()
        }
        gps_26.addActionListener {
            cible = "-GPSSpeed"; gestionModif()
        }
        gps_27.addActionListener {
            cible = "-GPSSpeedRef"; gestionModif()
        }
        gps_28.addActionListener {
            cible = "-GPSStatus"; gestionModif()
        }
        gps_29.addActionListener {
            cible = "-GPSTimeStamp"; gestionModif()
        }
        gps_30.addActionListener {
            cible = "-GPSTrack"; gestionModif()
        }
        gps_31.addActionListener {
            cible = "-GPSTrackRef"; gestionModif()
        }
        gps_32.addActionListener {
            cible = "-GPSVersionID"; gestionModif()
        }
        gps_33.addActionListener {
            cible = "-GPSPosition"; gestionModif()
        }
        gps_34.addActionListener {
            cible = "-XMP:GPSAltitude"; gestionModif()
        }
        gps_35.addActionListener {
            cible = "-XMP:GPSAltitudeRef"; gestionModif()
        }
        gps_36.addActionListener {
            cible = "-XMP:GPSLatitude"; gestionModif()
        }
        gps_37.addActionListener {
            cible = "-XMP:GPSLongitude"; gestionModif()
        }
        // Covers the whole GPS group, for example as a delete entry "-GPS:All= ".
        gps_all.addActionListener {
            cible = "-GPS:All"; gestionModif()
        }
        gps_39.addActionListener {
            cible = "-XMP:GPSDateTime"; gestionModif()
        }

        val date_01 = JMenuItem("EXIF:AllDates")
        val date_02 = JMenuItem("MWG:DateTimeOriginal")
        val date_03 = JMenuItem("MWG:CreateDate")
        val date_04 = JMenuItem("MWG:ModifyDate")
        val date_05 = JMenuItem("EXIF:DateTimeOriginal")
        val date_06 = JMenuItem("EXIF:CreateDate")
        val date_07 = JMenuItem("EXIF:ModifyDate")
        val date_08 = JMenuItem("XMP:DateCreated")
        val date_09 = JMenuItem("XMP:CreateDate")
        val date_10 = JMenuItem("XMP:ModifyDate")
        val date_11 = JMenuItem("XMP:GPSDateTime")
        val date_12 = JMenuItem("IPTC:DateCreated")
        val date_13 = JMenuItem("IPTC:TimeCreated")
        val date_14 = JMenuItem("File:FileCreateDate")
        val date_15 = JMenuItem("File:FileModifyDate")
        val date_18 = JMenuItem("SubSecDateTimeOriginal")
        val date_19 = JMenuItem("Composite:GPSDateTime")
        // The escaped dollar makes the label the literal text $Now.
        val date_20 = JMenuItem("\$Now")
        // A literal date value for the source column only; BtCible hides it and BtDonnee shows it.
        val date_21 = JMenuItem("0000:00:00 00:00:00")



        //region Menu Dates
        // Ajout des menus Date
        groupe_date.add(date_01)
        groupe_date.add(date_02)
        groupe_date.add(date_03)
        groupe_date.add(date_04)
        groupe_date.add(date_05)
        groupe_date.add(date_06)
        groupe_date.add(date_07)
        groupe_date.add(date_08)
        groupe_date.add(date_09)
        groupe_date.add(date_10)
        groupe_date.add(date_11)
        groupe_date.add(date_12)
        groupe_date.add(date_13)
        groupe_date.add(date_14)
        groupe_date.add(date_15)
        groupe_date.add(date_18)
        groupe_date.add(date_19)
        groupe_date.add(date_all)
        groupe_date.add(date_20)
        groupe_date.add(date_21)



        // Ajout des actions pour les menus Date
        date_01.addActionListener {
            cible = "-AllDates"; gestionModif()
        }
        date_02.addActionListener {
            cible = "-MWG:DateTimeOriginal"; gestionModif()
        }
        date_03.addActionListener {
            cible = "-MWG:CreateDate"; gestionModif()
        }
        date_04.addActionListener {
            cible = "-MWG:ModifyDate"; gestionModif()
        }
        date_05.addActionListener {
            cible = "-EXIF:DateTimeOriginal"; gestionModif()
        }
        date_06.addActionListener {
            cible = "-EXIF:CreateDate"; gestionModif()
        }
        date_07.addActionListener {
            cible = "-EXIF:ModifyDate"; gestionModif()
        }
        date_08.addActionListener {
            cible = "-XMP:DateCreated"; gestionModif()
        }
        date_09.addActionListener {
            cible = "-XMP:CreateDate"; gestionModif()
        }
        date_10.addActionListener {
            cible = "-XMP:ModifyDate"; gestionModif()
        }
        date_11.addActionListener {
            cible = "-XMP:GPSDateTime"; gestionModif()
        }
        date_12.addActionListener {
            cible = "-IPTC:DateCreated"; gestionModif()
        }
        date_13.addActionListener {
            cible = "-IPTC:TimeCreated"; gestionModif()
        }
        date_14.addActionListener {
            cible = "-FileCreateDate"; gestionModif()
        }
        date_15.addActionListener {
            cible = "-FileModifyDate"; gestionModif()
        }
        date_all.addActionListener {
            cible = "-Time:All"; gestionModif()
        }
        date_18.addActionListener {
            cible = "-SubSecDateTimeOriginal"; gestionModif()
        }
        date_19.addActionListener {
            cible = "-Composite:GPSDateTime"; gestionModif()
        }
        date_20.addActionListener {
            // As a target it is refused by gestionModif; as a source the dash is dropped, giving
            // $Now in column 2; with -p export it becomes "$Now ".
            cible = "-\$Now"; gestionModif()
        }
        date_21.addActionListener {
            // Set without a leading dash, so gestionModif writes it into the source column as it
            // stands and leaves the operator unchanged.
            cible = "0000:00:00 00:00:00"; gestionModif()
        }
        //endregion

        // Ajout des menus File
        val file_01 = JMenuItem("File:TestName")
        // Each File item writes its tag with a dash; the delete selection hides this whole menu.
        val file_02 = JMenuItem("File:FileName")
        val file_03 = JMenuItem("File:Directory")
        val file_04 = JMenuItem("File:Comment")
        val file_05 = JMenuItem("File:FileModifyDate")
        val file_06 = JMenuItem("File:FileCreatedate")
        val file_07 = JMenuItem("FileSequence")

        // Ajout des menus dans le groupe File
        groupe_file.add(file_01)
        groupe_file.add(file_02)
        groupe_file.add(file_03)
        groupe_file.add(file_04)
        groupe_file.add(file_05)
        groupe_file.add(file_06)
        groupe_file.add(file_07)

        // Ajout des ActionListeners pour les éléments de menu
        file_01.addActionListener {
            cible = "-File:TestName"; gestionModif()
        }
        file_02.addActionListener {
            cible = "-File:FileName"; gestionModif()
        }
        file_03.addActionListener {
            cible = "-File:Directory"; gestionModif()
        }
        file_04.addActionListener {
            cible = "-File:Comment"; gestionModif()
        }
        file_05.addActionListener {
            cible = "-FileModifyDate"; gestionModif()
        }
        file_06.addActionListener {
            cible = "-FileCreateDate"; gestionModif()
        }
        file_07.addActionListener {
            cible = "-FileSequence"; gestionModif()
        }

        // ajusteMenu runs first so the popup only shows groups allowed by the checked boxes.
        BtCible.addActionListener {
            ajusteMenu()

            date_21.isVisible=false

            popupMenuCible.show(BtCible, 0, BtCible.height)
            // choixEnCours records which button opened the shared popup menu, so the handlers that
            // use cible can tell a target choice from a source choice. The same popup serves Cible,
            // Donnée, the Exporter selection and the Effacer selection.
            choixEnCours="dest"
        }

        BtDonnee.addActionListener {
            // Shows the literal date item that the target choice hides.
            ajusteMenu()

            date_21.isVisible=true
            popupMenuCible.show(BtDonnee,0, BtDonnee.height)
            choixEnCours="source"
        }

        // Changing the operator writes it into the active row at once through gestionModif.
        comboAffect.addActionListener {
            operateurModif=  comboAffect.selectedItem.toString()
            choixEnCours="oper"
            gestionModif()

        }


        panelZoneModif.add(BtCible)
        // These three stay disabled until a row exists; Ajouter and Ouvrir enable them.
        BtCible.isEnabled=false
        panelZoneModif.add(comboAffect)
        comboAffect.isEnabled=false
        panelZoneModif.add(BtDonnee)
        BtDonnee.isEnabled=false

        val groupeLignes= ButtonGroup()
        val radios= Array(totalLignes) { JRadioButton() }

        // Every row panel is built once with its radio and four fields; rows are only added to
        // panelTableau when Ajouter or Ouvrir uses them.
        for (ligne in 0 until totalLignes) {
            groupeLignes.add(radios[ligne])
            panelsLignes[ligne].layout = BoxLayout(panelsLignes[ligne], BoxLayout.X_AXIS)
            panelsLignes[ligne].add(radios[ligne])
            for (col in 0..3) {
                panelsLignes[ligne].add(tableau[ligne][col])
            }
            radios[ligne].isVisible= false
            radios[ligne].isEnabled= false

            // Each radio listener captures the row index of its own pass through the loop, so
            // clicking row n sets ligneActive to n.
            radios[ligne].addActionListener {
                ligneActive=ligne
            }

        }

        // DISPOSE_ON_CLOSE releases the frame without discarding its fields, so setting it visible
        // again shows the same table.
        fenetre.setSize(700,560)
        fenetre.defaultCloseOperation = JFrame.DISPOSE_ON_CLOSE
        panelFenetre.border = BorderFactory.createEmptyBorder(10, 10, 10, 10)
        panelFenetre.background = Color(190, 190, 190)
        // GridBagConstraints pour chaque composant
        gbcMM.insets = Insets(2, 2, 2, 2)
        gbcMM.fill = GridBagConstraints.BOTH

        // One title row plus room for every possible row, with a 2 px vertical gap.
        panelTableau.layout= GridLayout(totalLignes+1,1,0,2)
        panelTableau.border = BorderFactory.createLineBorder(Color.BLACK)
        panelTitreTableau.add(JLabel("Métadonnée cible"))
        panelTitreTableau.add(JLabel("Opérateur"))
        panelTitreTableau.add(JLabel("Donnée source"))
        panelTitreTableau.add(JLabel("- - inactif (traitement)- -"))
        panelTitreTableau.border=BorderFactory.createEmptyBorder(0,24,0,0)
        panelTableau.add(panelTitreTableau)
        // Bouton Ajouter
        panelChoisir.layout= FlowLayout(FlowLayout.LEFT)
        panelChoisir.add(boutonAjouterMM)
        panelChoisir.add(JLabel("                  "))
        panelChoisir.add(panelZoneModif)
        panelChoisir.border= BorderFactory.createLineBorder(Color.BLACK)

        panelBas.add(boutonOuvrirMM); panelBas.add(boutonEffacerMM); panelBas.add(boutonEffaceLigneMM)
        panelBas.add(boutonEnregistrerMM); panelBas.add(boutonAnnulerMM); panelBas.add(boutonOkMM)
        panelBas.border= BorderFactory.createLineBorder(Color.BLACK)

        // Placer les panels
        gbcMM.gridy=0
        gbcMM.weighty=0.0
        gbcMM.weightx=1.0
        gbcMM.fill=GridBagConstraints.HORIZONTAL
        panelFenetre.add(panelChoisir, gbcMM)
        gbcMM.gridy=1
        gbcMM.weighty=1.0
        gbcMM.weightx=1.0
        gbcMM.fill=GridBagConstraints.BOTH
        panelFenetre.add(panelTableau, gbcMM)
        gbcMM.gridy=2
        gbc.weighty = 0.0
        gbcMM.weightx=1.0
        gbcMM.fill=GridBagConstraints.HORIZONTAL
        panelFenetre.add(panelBas, gbcMM)
        // Caps the bottom bar at its preferred size so it does not stretch.
        panelBas.maximumSize= panelBas.preferredSize

        fenetre.layout= BorderLayout()
        fenetre.add(panelFenetre, BorderLayout.CENTER)

        boutonAnnulerMM.addActionListener{
            fenetre.dispose()
        }

        // Example: row -XMP:City, <, IPTC:City gives "-XMP:City<IPTC:City" in double quotes, and
        // row -IPTC:City, =, New York is quoted too because of the space; -IPTC:City, =, Paris
        // stays unquoted. Each row ends with a space.
        boutonOkMM.addActionListener {
            chaine=""
            for (ligne in 0 until nbLignes){
                if (tableau[ligne][1].text.contains("<")||
                    tableau[ligne][2].text.contains(" ")) chaine += "\""
                for (col in 0..3) {
                    chaine += tableau[ligne][col].text
                }
                if (tableau[ligne][1].text.contains("<")||
                    tableau[ligne][2].text.contains(" ")) chaine += "\""
                chaine=chaine + " "
            }
            // The frame closes first, then CC puts chaine into the Modifier command when BtDefineM
            // is selected.
            fenetre.dispose()
            CC(tache)
        }


        // Effacer tout : vider le tableau et réinitialiser panelsLignes
        boutonEffacerMM.addActionListener {
            // Every used row panel is cleared and rebuilt with its radio and fields, then the
            // counters return to zero and the target, operator and source controls are disabled.
            panelTableau.removeAll()
            panelTableau.add(panelTitreTableau)
            for (ligne in 0 until nbLignes){
                for (col in 0..3){
                    tableau[ligne][col].text = ""
                }
                panelsLignes[ligne].removeAll()
                panelsLignes[ligne].add(radios[ligne])
                for (col in 0..3) {
                    panelsLignes[ligne].add(tableau[ligne][col])
                }
                radios[ligne].isVisible= false
                radios[ligne].isEnabled= false
            }
            panelTableau.revalidate()
            panelTableau.repaint()
            nbLignes=0
            ligneActive=0

            BtCible.isEnabled=false
            comboAffect.isEnabled=false
            BtDonnee.isEnabled=false
            cible=""
            operateurModif=""

        }

        //Effacer ligne : remonter les lignes du dessous
        boutonEffaceLigneMM.addActionListener {
            // Example: three rows with row 0 active: rows 1 and 2 move up, nbLignes becomes 2, row
            // 2 is emptied and hidden, and row 0 becomes active.
            if (nbLignes == 0) return@addActionListener
            if (ligneActive<nbLignes-1){
                for (ligne in ligneActive until nbLignes - 1) {
                    for (col in 0..3) {
                        tableau[ligne][col].text=tableau[ligne+1][col].text
                    }
                    panelsLignes[ligne].revalidate()
                    panelsLignes[ligne].repaint()
                }
            }
            nbLignes -= 1
            for (col in 0..3) {
                tableau[nbLignes][col].text = ""
            }

            panelsLignes[nbLignes].isVisible=false
            radios[nbLignes].isVisible=false
            ligneActive=0
            radios[ligneActive].isSelected=true

            panelTableau.revalidate()
            panelTableau.repaint()
        }

        // Enregistrer
        boutonEnregistrerMM.addActionListener {
            // The dialog opens in the last folder saved in the configuration.
            val chooser = JFileChooser().apply {
                currentDirectory = File(chargerDernierDossier())
            }


            // ouvre le selecteur de fichier arguments
            if (chooser.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
                val fichier= chooser.selectedFile
                // Écriture avec gestion de la fermeture
                fichier.printWriter(Charsets.UTF_8).use { out ->
                    val heure = LocalDateTime.now()
                    // The first line is a comment with the creation time; Ouvrir skips lines
                    // starting with #, so it reads back.
                    var texteLigne = "# Fichier arguments cree par CCExiftool le " + heure.format(formatDate)
                    out.println(texteLigne)
                    for (ligne in 0 until nbLignes) {
                        texteLigne = ""
                        // Example: row -IPTC:City, =, New York is written as "-IPTC:City = New
                        // York", which Ouvrir splits back into the same three fields.
                        texteLigne += tableau[ligne][0].text
                        texteLigne += " " + tableau[ligne][1].text + " "
                        texteLigne += tableau[ligne][2].text
                        texteLigne += tableau[ligne][3].text
                        out.println(texteLigne.trim())
                    }
                }
            }

        }


        // Ajouter une ligne
        boutonAjouterMM.addActionListener {
            // Once totalLignes rows exist further clicks do nothing.
            if (nbLignes<totalLignes) {
                nbLignes+=1

                ligneActive=nbLignes-1

                BtCible.isEnabled=true
                comboAffect.isEnabled=true
                BtDonnee.isEnabled=true

                radios[ligneActive].isVisible= true
                radios[ligneActive].isEnabled= true
                radios[ligneActive].isSelected=true
                // doClick fires the radio's listener, which sets ligneActive to this same row.
                radios[ligneActive].doClick()
                panelTableau.add(panelsLignes[ligneActive])
                panelsLignes[ligneActive].isVisible=true
                panelTableau.revalidate()
                panelTableau.repaint()

            }

        }
        //Bouton Ouvrir
        boutonOuvrirMM.addActionListener {
            // Relative path, resolved against the process working directory.
            val chooser = JFileChooser().apply {
                currentDirectory = File("ExiftoolComplements/arg_custom")
            }

            // ouvre le selecteur de fichier arguments
            if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {

            //Effacer toutes les lignes précédentes
                boutonEffacerMM.doClick()

                // Reuses the Effacer tout handler to empty the table before loading.
                val fichier = chooser.selectedFile

                // Lire les lignes du fichier
                val lignes = fichier.readLines()

                // Remplir le tableau avec les données
                var ligneIndex = 0
                // Lines past the table size are dropped; blank lines are not skipped and give a
                // row of empty fields.
                for (ligneTexte in lignes) {
                    if (ligneTexte.trim().startsWith("#")) { // Ignorer les lignes de commentaire
                        continue
                    }

                    // vérifier si on ne dépasse pas le nombre possible de lignes:
                    if (ligneIndex>=tableau.size) {
                        break // sortir de la boucle si on dépasse le nombre de lignes
                    }

                    // Découper la ligne
                    // en cible, opérateur, puis tout le reste : la valeur, espaces compris
                    val champs = Regex("(\"[^\"]*\"|\\S+)?\\s*(\"[^\"]*\"|\\S+)?\\s*(.*)").matchEntire(ligneTexte.trim())!!.groupValues.drop(1)

                    // The pattern yields three groups: first token, second token, rest of the
                    // line; a quoted token keeps its quotes. "-IPTC:City=Paris" has no spaces, so
                    // all of it lands in column 0. Column 3 is always empty here.
                    for (col in 0..3) {
                        tableau[ligneIndex][col].text = if (col < champs.size) champs[col] else ""
                    }
                    ligneIndex++
                }

                //Ajouter une liste de panels lignes au tableau en effaçant tout si nécessaire
                 nbLignes=ligneIndex

                // Rows are re-added in order after the title row, then row 0 becomes active.
                panelTableau.removeAll()
                panelTableau.add(panelTitreTableau)
                for (ligne in 0 until nbLignes) {
                    panelTableau.add(panelsLignes[ligne])
                    panelsLignes[ligne].isVisible=true
                    radios[ligne].isVisible= true
                    radios[ligne].isEnabled= true
                }
                BtCible.isEnabled=true
                comboAffect.isEnabled=true
                BtDonnee.isEnabled=true

                ligneActive=0
                radios[0].isSelected=true

                panelTableau.revalidate()
                panelTableau.repaint()


            }
        }




        panelModifier.add(BtUseArgs)
        // Dates/Heures and Localisation are disabled for this mode; if the chooser is cancelled,
        // ImportSourceFile is "" and CC disables OK.
        BtUseArgs.addActionListener {
            ChkTime.isEnabled=false
            ChkLoc.isEnabled=false

            selectFichier()

            CC(tache)
        }

        panelModifier.add(BtTffM)
        BtTffM.addActionListener {
            ChkTime.isEnabled=false
            ChkLoc.isEnabled=false
            selectFichier()
            CC(tache)
        }

        panelModifier.add(BtTransfert)
        // CC keeps the combo enabled only while this button is selected.
        BtTransfert.addActionListener{
            comboArgs.isEnabled=true
            CC(tache)
        }

        panelModifier.add(comboArgs)
        comboArgs.isEnabled=false
        comboArgs.border= BorderFactory.createEmptyBorder(5,28,5,60)
        // Set before the listener is added, so this default does not call CC during construction.
        comboArgs.selectedItem="iptc2xmp"
        choixArgs="iptc2xmp"
        comboArgs.addActionListener {
            choixArgs= comboArgs.selectedItem.toString()
            CC(tache)
        }

        // Panel _original
        val lineModifierTyp= JLabel(msg.getProperty("panelModifierTyp.label") ?: "Gestion fichiers \"_original\"",
            SwingConstants.LEFT)
        lineModifierTyp.toolTipText= msg.getProperty("panelModifierTyp.tooltip") ?: "<html>Ces fichiers sont générés par défaut pour toute modification<br>faite par exiftool et constituent une copie de sauvegarde</html>"

        panelModifier.add( lineModifierTyp)
        panelModifier.add(BtOriRestore)
        BtOriRestore.border= BorderFactory.createEmptyBorder(0, 20, 0, 0)
        BtOriRestore.addActionListener {
            CC(tache)
        }
        BtOriRestore.addMouseListener(AideSouris(this))
        panelModifier.add(BtOriDelete)
        BtOriDelete.border= BorderFactory.createEmptyBorder(0, 20, 0, 0)
        BtOriDelete.addActionListener {
            CC(tache)
        }
        BtOriDelete.addMouseListener(AideSouris(this))



        // Exporter Ligne 1
        val panelcsv= JPanel(GridLayout(1,3))

        // The three export formats share one row of the Exporter card.
        panelcsv.add(BtCsvE)
        panelcsv.add(BtCsvEG)

        panelcsv.add(BtOptionP)
        panelExporter.add(panelcsv)
        // FExporter disables the selection buttons and the delimiter and calls CC; they are
        // enabled again here, and CC runs a second time so -csvDelim can appear.
        BtCsvE.addActionListener {
            FExporter()
            delimCheckbox.isEnabled=true
            boutonSelectEx.isEnabled=true
            boutonOkEx.isEnabled=true
            boutonAnnulerEx.isEnabled=true
            CC(tache)
        }
        BtCsvEG.addActionListener {
            FExporter()
            delimCheckbox.isEnabled=true
            boutonSelectEx.isEnabled=true
            boutonOkEx.isEnabled=true
            boutonAnnulerEx.isEnabled=true
            CC(tache)
        }
        // FExporter shows the "All" menu items; they are hidden again right after for the -p
        // format.
        BtOptionP.addActionListener {
            FExporter()

            iptc_all.isVisible=false
            exif_all.isVisible=false
            xmp_all.isVisible=false
            mwg_all.isVisible=false
            gps_all.isVisible=false
            date_all.isVisible=false

            boutonSelectEx.isEnabled=true
            boutonOkEx.isEnabled=true
            boutonAnnulerEx.isEnabled=true
            CC(tache)
        }

        panelExporterChoisir.add(boutonSelectEx)
        panelExporterChoisir.add(boutonOkEx)
        panelExporterChoisir.add(boutonAnnulerEx)
        panelExporter.add(panelExporterChoisir)

        panelExporterListe.add(ListeEx)
        panelExporter.add(panelExporterListe)

        // OK stays disabled until the selection is confirmed with the Ok button beside it.
        boutonSelectEx.addActionListener {
            ajusteMenu()
            popupMenuCible.show(boutonSelectEx, 0, boutonSelectEx.height)
            // choixEnCours marks this popup use as an export selection. OK is disabled until the
            // selection is confirmed with the Ok button beside it.
            choixEnCours="exporte"
            boutonOK.isEnabled=false
        }

        // OK comes back only if something was selected.
        boutonOkEx.addActionListener {
            if (ListeEx.text!="") boutonOK.isEnabled=true
            CC(tache)
        }

        // Clearing the list empties the tags part of the export command at the next rebuild.
        boutonAnnulerEx.addActionListener {
            ListeEx.text=""
            CC(tache)
        }

        panelExporter.add(BtXmp)
        panelExporter.add(BtOut)

        panelExporter.add(dossierCopieExport)

        BtXmp.addActionListener {
            FExporter()

            CC(tache)
        }

        // CC also enables the folder field whenever BtOut is selected.
        BtOut.addActionListener {
            FExporter()
            CC(tache)
            dossierCopieExport.isEnabled=true

        }


        // Editing the folder turns it red and disables OK until Enter confirms it.
        dossierCopieExport.document.addDocumentListener(object : DocumentListener {
            override fun insertUpdate(e: DocumentEvent) {

                dossierCopieExport.foreground = Color.RED
                boutonOK.isEnabled=false
            }

            override fun removeUpdate(e: DocumentEvent) {

                dossierCopieExport.foreground = Color.RED
                boutonOK.isEnabled=false
            }

            override fun changedUpdate(e: DocumentEvent) {

                dossierCopieExport.foreground = Color.RED
                boutonOK.isEnabled=false
            }

        })
        dossierCopieExport.addKeyListener(object : KeyAdapter() {
            override fun keyPressed(e: KeyEvent) {
                if (e.keyCode == KeyEvent.VK_ENTER) {
                    dossierCopieExport.foreground = Color.BLACK
                    boutonOK.isEnabled=true
                    // Enter confirms the folder: black text, OK enabled, command rebuilt with the
                    // new -o path.
                    nomDossierCopie = dossierCopieExport.text
                    CC(tache)
                }
            }
        })

        panelExporter.add(BtPfmt)
        BtPfmt.addActionListener {
            FExporter()
            CC(tache)
        }

        // Panel Importer Import fichier CSV

        panelImporter.add(BtCsvI)
        // The CSV import may use the semicolon delimiter; the tags-from-file import disables it.
        BtCsvI.addActionListener {
            delimCheckbox.isEnabled=true
            selectFichier()
            CC(tache)
        }

        panelImporter.add(BtTffI)
        BtTffI.addActionListener {
            delimCheckbox.isEnabled=false
            selectFichier()
            CC(tache)
        }


        // Effacer
        panelEffacer.add(BtEffDefine)
        // FEffacer disables the selection buttons; this mode enables them again.
        BtEffDefine.addActionListener {
            FEffacer()

            boutonSelectEC.isEnabled=true
            boutonOkEC.isEnabled=true
            boutonAnnulerEC.isEnabled=true
            CC(tache)

        }
        panelEffacerChoisir.add(boutonSelectEC)
        panelEffacerChoisir.add(boutonOkEC)
        panelEffacerChoisir.add(boutonAnnulerEC)
        // un artifice pour une marge droite " "
        panelEffacerChoisir.border=BorderFactory.createEmptyBorder(0,10, 5, 10)
        panelEffacer.add(panelEffacerChoisir)

        panelEffacerListe.add(ListeEC)
        panelEffacer.add(panelEffacerListe)

        boutonSelectEC.addActionListener {
            ajusteMenu()
            // The File menu is hidden for delete selections; CC shows it again at the next
            // rebuild.
            groupe_file.isVisible=false
            popupMenuCible.show(boutonSelectEC, 0, boutonSelectEC.height)
            choixEnCours="efface"
            boutonOK.isEnabled=false
        }


        // OK comes back only once the delete list holds at least one entry.
        boutonOkEC.addActionListener {
            if (ListeEC.text!="") boutonOK.isEnabled=true
            CC(tache)
        }

        boutonAnnulerEC.addActionListener {
            ListeEC.text=""
            CC(tache)
        }

        panelEffacer.add(BtEffToutes)
        panelEffacer.add(BtEffGroupe)
        panelEffacer.add(BtEffSauve)

        panelEffacer.add(dossierCopieEffacer)

        // FEffacer calls EnableGroupes, so choosing another Effacer mode re-enables these boxes;
        // Image, Localisation and Dates/Heures are not disabled here.
        BtEffToutes.addActionListener {
            FEffacer()
            // En mode toutes, désactiver le choix de groupe car si on n'efface aucun groupe,
            // c'est aussi "Toutes" qui est appliqué
            ChkExif.isEnabled=false
            ChkIptc.isEnabled=false
            ChkXmp.isEnabled=false
            ChkFile.isEnabled=false
            ChkJfif.isEnabled=false
            ChkCompo.isEnabled=false
            ChkMwg.isEnabled=false
            ChkIcc.isEnabled=false
            CC(tache)

        }
        BtEffGroupe.addActionListener {
            FEffacer()
            CC(tache)
        }

        // The copy folder becomes editable; CC also ties its state to this button.
        BtEffSauve.addActionListener {
            FEffacer()

            CC(tache)
            dossierCopieEffacer.isEnabled=true

        }


        // Same red-until-Enter handling as the export folder field.
        dossierCopieEffacer.document.addDocumentListener(object : DocumentListener {
            override fun insertUpdate(e: DocumentEvent) {

                dossierCopieEffacer.foreground = Color.RED
                boutonOK.isEnabled=false
            }

            override fun removeUpdate(e: DocumentEvent) {

                dossierCopieEffacer.foreground = Color.RED
                boutonOK.isEnabled=false
            }

            override fun changedUpdate(e: DocumentEvent) {

                dossierCopieEffacer.foreground = Color.RED
                boutonOK.isEnabled=false
            }

        })
        dossierCopieEffacer.addKeyListener(object : KeyAdapter() {
            override fun keyPressed(e: KeyEvent) {
                if (e.keyCode == KeyEvent.VK_ENTER) {
                    dossierCopieEffacer.foreground = Color.BLACK
                    boutonOK.isEnabled=true
                    nomDossierCopie = dossierCopieEffacer.text
                    CC(tache)
                }
            }
        })

        panelGeoloc.add(BtCoord)
        // -n is checked so the coordinates come out as plain decimal numbers.
        BtCoord.addActionListener {
            comboCoord.isEnabled=true
            comboMap.isEnabled=false
            comboGpx.isEnabled=false

            nCheckbox.isSelected=true
            CC(tache)
        }


        panelGeoloc.add(comboCoord)
        comboCoord.isEnabled=false
        comboCoord.border= BorderFactory.createEmptyBorder(3,28,3,60)
        comboCoord.selectedItem="Degrés décimaux"

        // -n is checked on every change, though CC clears it for the degrees-minutes-seconds and
        // UTM choices.
        comboCoord.addActionListener {

            nCheckbox.isSelected=true
            CC(tache)
        }


        panelGeoloc.add(BtMap)
        BtMap.addActionListener {
            comboCoord.isEnabled=false
            comboMap.isEnabled=true
            comboGpx.isEnabled=false
            CC(tache)
        }

        panelGeoloc.add(comboMap)
        comboMap.isEnabled=false
        comboMap.border= BorderFactory.createEmptyBorder(3,28,3,60)
        comboMap.selectedItem="Google Maps"
        comboMap.addActionListener {
            CC(tache)
        }


        panelGeoloc.add(BtGpx)
        // -q is checked for GPX output; the Geoloc branch adds -q itself from this box.
        BtGpx.addActionListener{
            comboCoord.isEnabled=false
            comboMap.isEnabled=false
            comboGpx.isEnabled=true
            qCheckbox.isSelected=true
            CC(tache)
        }

        panelGeoloc.add(comboGpx)
        comboGpx.isEnabled=false
        comboGpx.border= BorderFactory.createEmptyBorder(3,28,3,60)
        comboGpx.selectedItem="Fichier GPX"
        comboGpx.addActionListener {
            CC(tache)
        }

        panelGeoloc.add(BtGpsPaste)

        panelGeoloc.add(GpsPasteCoord)
        GpsPasteCoord.border= BorderFactory.createEmptyBorder(3,20,3,10)
        // Example input; the listener is added after this, so the text does not start red.
        GpsPasteCoord.text="45.123, 4.123"
        GpsPasteCoord.document.addDocumentListener(object : DocumentListener {
            override fun insertUpdate(e: DocumentEvent) {

                GpsPasteCoord.foreground = Color.RED
                boutonOK.isEnabled=false
            }

            override fun removeUpdate(e: DocumentEvent) {

                GpsPasteCoord.foreground = Color.RED
                boutonOK.isEnabled=false
            }

            override fun changedUpdate(e: DocumentEvent) {

                GpsPasteCoord.foreground = Color.RED
                boutonOK.isEnabled=false
            }

        })
        GpsPasteCoord.addKeyListener(object : KeyAdapter() {
            override fun keyPressed(e: KeyEvent) {
                if (e.keyCode == KeyEvent.VK_ENTER) {
                    GpsPasteCoord.foreground = Color.BLACK
                    boutonOK.isEnabled=true
                    CC(tache)
                }
            }
        })

        // Ajouter une date GPS
        panelGeoloc.add(chkDateGps)
        chkDateGps.border= BorderFactory.createEmptyBorder(0, 20, 0, 0)

        chkDateGps.addActionListener {
            CC(tache)
        }


        // -n and -q are cleared for the write, and the other Geoloc combos are disabled; CC then
        // enables the coordinate field.
        BtGpsPaste.addActionListener {
            nCheckbox.isSelected=false
            qCheckbox.isSelected=false
            comboCoord.isEnabled=false
            comboMap.isEnabled=false
            comboGpx.isEnabled=false
            CC(tache)
            GpsPasteCoord.isEnabled=true
        }

        //Autres
        val GroupeBoutonsLangue = ButtonGroup()
        // Only one language button can be selected; neither starts selected.
        GroupeBoutonsLangue.add(FrancaisButton)
        GroupeBoutonsLangue.add(EnglishButton)

        val GroupeBoutonsDoc = ButtonGroup()
        GroupeBoutonsDoc.add(BtDocLocale)
        GroupeBoutonsDoc.add(BtDocWeb)

        GroupeBoutonsInformations.add(BtList)
        GroupeBoutonsInformations.add(BtDateFmt)
        GroupeBoutonsInformations.add(BtApropos)
        GroupeBoutonsInformations.add(BtVer)
        GroupeBoutonsInformations.add(BtAide)

        panelAutres.add( JLabel(msg.getProperty("panelAutresTitre.label") ?: "Affichage résultats", SwingConstants.LEFT))
        panelAutres.add( JLabel(msg.getProperty("panelAutresInfo.label") ?: "Informations", SwingConstants.LEFT))

        panelAutres.add(ChkFenetre)
        ChkFenetre.border= BorderFactory.createEmptyBorder(0, 20, 0, 0)
        ChkFenetre.addActionListener {
            CC(tache)
        }
        panelAutres.add(BtList)
        BtList.addActionListener {
            CC(tache)
        }

        panelAutres.add(ChkConsole)
        ChkConsole.border= BorderFactory.createEmptyBorder(0, 20, 0, 0)
        ChkConsole.addActionListener {
            CC(tache)
        }
        panelAutres.add(BtDateFmt)
        BtDateFmt.addActionListener {
            CC(tache)
        }
        panelAutres.add( JLabel(msg.getProperty("panelAutresDoc.label") ?: "Documentation"))
        panelAutres.add(BtVer)
        BtVer.addActionListener {
            CC(tache)
        }

        panelAutres.add(BtDocLocale)
        BtDocLocale.border= BorderFactory.createEmptyBorder(0, 20, 0, 0)
        BtDocLocale.addActionListener {
            CC(tache)
        }
        panelAutres.add(BtAide)
        BtAide.addActionListener {
            CC(tache)
        }

        panelAutres.add(BtDocWeb)
        BtDocWeb.border= BorderFactory.createEmptyBorder(0, 20, 0, 0)
        BtDocWeb.addActionListener {
            CC(tache)
        }
        panelAutres.add(BtApropos)
        BtApropos.addActionListener {
            CC(tache)
        }

        panelAutres.add( JLabel(msg.getProperty("panelAutresLang.label") ?: "Langue"))
        panelAutres.add( JLabel(msg.getProperty("panelAutresNavig.label") ?: "Navigateur"))
        panelAutres.add(FrancaisButton)


        FrancaisButton.border= BorderFactory.createEmptyBorder(0, 20, 0, 0)

        panelAutres.add(comboNavig)

        // Set before the listener is added, so this does not save the configuration; a
        // non-editable JComboBox ignores a value that is not among its items.
        comboNavig.selectedItem=navigateur
        comboNavig.border= BorderFactory.createEmptyBorder(3,0,3,10)

        comboNavig.addActionListener {
            navigateur = comboNavig.selectedItem.toString()
            config["browser"] = navigateur
            sauvegarderConfig(config)
        }

        panelAutres.add( EnglishButton)
        EnglishButton.border= BorderFactory.createEmptyBorder(0, 20, 0, 0)

        panelAutres.add( JLabel(""))


        // Panel des détails, une carte par traitement
        val panelDetails= JPanel(carte)
        // Each card is registered under the name its task button passes to carte.show.
        panelDetails.border = BorderFactory.createCompoundBorder(
            BorderFactory.createLineBorder(Color.BLACK),
            BorderFactory.createEmptyBorder(0, 5, 0, 0)
        )

        panelDetails.add(panelConsulter, "Consulter")
        panelDetails.add(panelModifier, "Modifier")
        panelDetails.add(panelExporter, "Exporter")
        panelDetails.add(panelImporter, "Importer")
        panelDetails.add(panelEffacer, "Effacer")
        panelDetails.add(panelGeoloc, "Geoloc")
        panelDetails.add(panelAutres, "Autres")

        // Gestion du choix d'activité en fonction du bouton choisi
        BtConsulter.addActionListener { carte.show(panelDetails, "Consulter")
            // The card is shown before the F* method runs, and that method then sets tache and
            // rebuilds the command.
            FConsulter()
        }
        BtModifier.addActionListener { carte.show(panelDetails, "Modifier")
            FModifier()
        }
        BtExporter.addActionListener { carte.show(panelDetails, "Exporter")
            FExporter()
        }
        BtImporter.addActionListener { carte.show(panelDetails, "Importer")
            FImporter()
        }
        BtEffacer.addActionListener { carte.show(panelDetails, "Effacer")
            FEffacer()
        }
        BtGeoloc.addActionListener { carte.show(panelDetails, "Geoloc")
            FGeoloc()
        }
        BtAutres.addActionListener { carte.show(panelDetails, "Autres")
            FAutres()
        }

        // Configurations de gbc pour définir l'emplacement de chaque panel
        // Troisième ligne de la grille
        gbc.gridy = 2
        // Row 2 holds the drop panel, the task list and the task card side by side.
        gbc.fill = GridBagConstraints.BOTH

        // Première colonne
        gbc.gridx = 0
        gbc.gridwidth = 1
        gbc.weightx = 0.33
        gbc.weighty = 0.8
        panelPrincipal.add(panelDepose, gbc)

        // Deuxième colonne
        gbc.gridx = 1
        gbc.weighty = 0.8
        panelPrincipal.add(panelTraitement, gbc)

        // Troisième colonne
        gbc.gridx = 2
        gbc.weighty = 0.8
        panelPrincipal.add(panelDetails, gbc)


        //Panel Groupes
        panelGroupe.border = BorderFactory.createCompoundBorder(
            BorderFactory.createLineBorder(Color.BLACK),
            BorderFactory.createEmptyBorder(0, 5, 0, 0))

        val labelGroupe= JLabel(msg.getProperty("labelGroupe.label") ?: "Groupe de métadonnées", SwingConstants.CENTER)

        labelGroupe.toolTipText=msg.getProperty("labelGroupe.tooltip") ?: "<html>Utilisez ces options pour limiter le traitement<br>aux métadonnées d'un groupe <br>Toutes les métadonnées de ce groupe seront concernées.<br> Sinon, laissez coché \"Non spécifié\" </html>"
        panelGroupe.add(labelGroupe)
        panelGroupe.add(JLabel("", SwingConstants.CENTER))
        panelGroupe.add(ChkToutes)

        panelGroupe.add(ChkFile)
        // TestAucune runs before CC so ChkToutes matches the group boxes. Example: checking EXIF
        // while Non spécifié is on clears it, and Consulter then adds the quoted argument
        // -exif:all.
        ChkFile.addActionListener {
            TestAucune()
            CC(tache)
        }
        panelGroupe.add(ChkExif)
        ChkExif.addActionListener {
            TestAucune()
            CC(tache)
        }
        panelGroupe.add(ChkIptc)
        ChkIptc.addActionListener {
            TestAucune()
            CC(tache)
        }
        panelGroupe.add(ChkXmp)
        ChkXmp.addActionListener {
            TestAucune()
            CC(tache)
        }
        panelGroupe.add(ChkJfif)
        ChkJfif.addActionListener {
            TestAucune()
            CC(tache)
        }
        panelGroupe.add(ChkMwg)
        ChkMwg.addActionListener {
            TestAucune()
            CC(tache)
        }
        panelGroupe.add(ChkCompo)
        ChkCompo.addActionListener {
            TestAucune()
            CC(tache)
        }
        panelGroupe.add(ChkIcc)
        ChkIcc.addActionListener {
            TestAucune()
            CC(tache)
        }
        panelGroupe.add(ChkImage)
        ChkImage.addActionListener {
            TestAucune()
            CC(tache) }
        panelGroupe.add(ChkLoc)
        ChkLoc.addActionListener {
            TestAucune()
            CC(tache)
        }
        panelGroupe.add(ChkTime)
        ChkTime.addActionListener {
            TestAucune()
            CC(tache)
        }

        // setSelected fires no ActionEvent, so clearing the group boxes here does not run their
        // listeners. TestAucune then checks ChkToutes again if no group box is checked, so it
        // cannot be left with nothing selected.
        ChkToutes.addActionListener {
            utilgroupe=false
            if (!verrouille) {
                verrouille = true // Activer le verrou
                if (ChkToutes.isSelected) {
                    ChkFile.isSelected = false
                    ChkExif.isSelected = false
                    ChkIptc.isSelected = false
                    ChkXmp.isSelected = false
                    ChkJfif.isSelected = false
                    ChkMwg.isSelected = false
                    ChkCompo.isSelected = false
                    ChkIcc.isSelected = false
                    ChkImage.isSelected = false
                    ChkLoc.isSelected = false
                    ChkTime.isSelected = false
                }
                verrouille = false // Désactiver le verrou
            }
            TestAucune()
            CC(tache)
        }


        //Panel Options
        panelOptions.border = BorderFactory.createCompoundBorder(
            BorderFactory.createLineBorder(Color.BLACK),
            BorderFactory.createEmptyBorder(0,5, 0, 0))



        // Create and Ignore original exclude each other; Create starts selected.
        val GroupeBoutonsOriginaux = ButtonGroup()
        GroupeBoutonsOriginaux.add(BtOriCreate)
        GroupeBoutonsOriginaux.add(BtOriIgnore)

        val labelOptions= JLabel(msg.getProperty("labelOptions.label") ?: "Options ExifTool", SwingConstants.CENTER)
        labelOptions.toolTipText=msg.getProperty("labelOptions.tooltip") ?: "<html>Testez plusieurs options d'affichage<br>sur un même fichier en ouvrant plusieurs fenêtres,<br>pour visualiser les différents résultats </html>"
        panelOptions.add(labelOptions)

        panelOptions.add(JLabel("", SwingConstants.CENTER))

        panelOptions.add(aCheckbox)
        aCheckbox.addActionListener{
            CC(tache)
        }

        panelOptions.add(PCheckbox)
        PCheckbox.addActionListener{
            CC(tache)
        }

        panelOptions.add(sCheckbox)
        sCheckbox.addActionListener{
            CC(tache)
        }

        panelOptions.add(extCheckbox)
        extCheckbox.addActionListener{
            CC(tache)
        }

        panelOptions.add(uCheckbox)
        uCheckbox.addActionListener{
            CC(tache)
        }

        panelOptions.add(rCheckbox)
        // Enabled by the drop handler only when a folder is among the dropped items.
        rCheckbox.isEnabled=false
        rCheckbox.addActionListener{
            CC(tache)
        }

        panelOptions.add(nCheckbox)
        nCheckbox.addActionListener{
            CC(tache)
        }

        panelOptions.add(vCheckbox)
        // Verbose output clears quiet, and the quiet listener below clears verbose.
        vCheckbox.addActionListener{
            qCheckbox.isSelected=false
            CC(tache)
        }

        panelOptions.add(langCheckbox)
        langCheckbox.addActionListener {
            CC(tache)
        }

        panelOptions.add(qCheckbox)
        qCheckbox.addActionListener{
            vCheckbox.isSelected=false
            CC(tache)
        }

        panelOptions.add(delimCheckbox)
        delimCheckbox.addActionListener {
            CC(tache)
        }

        panelOptions.add(BtOriCreate)
        BtOriCreate.addActionListener{
            CC(tache)
        }
        panelOptions.add(txtCheckbox)

        txtCheckbox.addActionListener {
            CC(tache)
        }
        panelOptions.add(BtOriIgnore)

        BtOriIgnore.addActionListener{
            CC(tache)
        }

        // configuration de gbc pour le panel Groupe
        // Panels Groupes et Options en quatrième ligne de la grille
        gbc.gridy = 3
        // Row 3 holds the group panel and the options panel, which spans two columns.
        gbc.weighty = 0.1
        // Groupes
        gbc.gridx = 0
        gbc.gridwidth = 1
        gbc.weightx = 0.4
        panelPrincipal.add(panelGroupe, gbc)

        // Options
        gbc.gridx = 1
        gbc.gridwidth = 2
        gbc.weightx = 0.4
        gbc.weightx = 0.1
        panelPrincipal.add(panelOptions, gbc)

        ligne4.border = BorderFactory.createLineBorder(Color.BLACK)
        ligne4.add(boutonInit)
        ligne4.add(boutonUndo)
        boutonUndo.isEnabled=false
        ligne4.add(boutonOK)
        ligne4.add(boutonFermer)
        // The layout is replaced after the buttons are added; the buttons remain and are laid out
        // in a centred row.
        ligne4.layout = FlowLayout(FlowLayout.CENTER)

        gbc.gridy = 4
        gbc.gridx = 0
        gbc.gridwidth = 3
        gbc.weighty = 0.0

        panelPrincipal.add(ligne4, gbc)

        ChkFenetre.addActionListener {
        }

        ChkConsole.addActionListener {
        }

        // The preference is saved as "lang" in the configuration, beside the other settings. OK is
        // then disabled and Reinitialiser is shown in red until the restart.
        EnglishButton.addActionListener {
            // Stocker la préférence de langue
            config.apply {
                // The new value is only read when the next instance starts, through the langue
                // file name.
                setProperty("lang", "en")
            }
            sauvegarderConfig(config)

            // Désactiver OK et marquer le bouton Init en rouge pour signifier d'appuyer sur Init
            boutonOK.isEnabled=false
            boutonInit.foreground = Color(200, 0, 0)
        }

        // Same as English with "fr": the setting is saved, OK disabled and Reinitialiser shown in
        // red.
        FrancaisButton.addActionListener {
            // Stocker la préférence de langue
            config.apply {
                setProperty("lang", "fr")
            }
            sauvegarderConfig(config)

            // Désactiver OK et marquer le bouton Init en rouge pour signifier d'appuyer sur Init
            boutonOK.isEnabled=false
            boutonInit.foreground = Color(200, 0, 0)
        }

        // Autres with A propos or Formats de dates opens a text window; Geoloc with a console
        // subtask runs the start command on the console; otherwise the command runs in a window,
        // on the console, both or neither, as the two boxes say.
        boutonOK.addActionListener {

            if (tache=="Autres" && (BtApropos.isSelected|| BtDateFmt.isSelected) ){
                if (BtApropos.isSelected) About()
                if (BtDateFmt.isSelected) DateFmt()

            }else {
                if (tache=="Geoloc" && sousTache=="console"){
                    ExifToolConsole()
                }else{
                    if (ChkFenetre.isSelected) ExifToolFenetre()
                    if (ChkConsole.isSelected) ExifToolConsole()
                }
            }

        }

        boutonFermer.addActionListener {
            // Sauvegarder la position
            config.setProperty("Xprincipal", location.x.toString())
            config.setProperty("Yprincipal", location.y.toString())
            sauvegarderConfig(config)
            dispose()
        }

        boutonUndo.addActionListener {
            if(BtOriCreate.isSelected){
                // Only while originals are kept: the command becomes exiftool, the current filter,
                // -restore_original and each quoted path, runs in a result window, then the field
                // is emptied and Undo disabled.
                commands.clear()
                undo="oui"
                commands.add("exiftool $filtreIF -restore_original ")
                filePathList.forEach { filePath ->
                    commands.add("${q}${filePath}$q ")
                }
                commandeExiftool.text=commands.joinToString("")

                ExifToolFenetre()
                commandeExiftool.text=""
                boutonUndo.isEnabled=false
            }

            addMouseListener(object : MouseAdapter() {
                override fun mousePressed(event: MouseEvent) {

                    // Vérification du mode de consultation
                    if (panelConsulter.isVisible) {
                        // Gestion des menus contextuels pour le panel Consulter
                        if (SwingUtilities.isRightMouseButton(event)) {

                            val cheminDoc = "ExiftoolComplements/doc/"

                            when {
                                event.source == groupe_exif -> {
                                    ouvrirNavigateur(cheminDoc + "EXIF.html")
                                }
                                event.source == groupe_iptc -> {
                                    ouvrirNavigateur(cheminDoc + "IPTC.html")
                                }
                                event.source == groupe_xmp -> {
                                    ouvrirNavigateur(cheminDoc + "XMP.html")
                                }
                                event.source == groupe_mwg -> {
                                    ouvrirNavigateur(cheminDoc + "MWG.html")
                                }
                            }
                        }

                    } else if(panelModifier.isVisible) {
                        if (SwingUtilities.isRightMouseButton(event)) {

                            ouvrirNavigateur("metafiles.html")
                        }
                    }
                }
            })

        }


        boutonInit.addActionListener {
            try {
                // Starts a new JVM on the same jar, then exits this one, so the new instance reads
                // the configuration again.
                val javaBin = System.getProperty("java.home") + "/bin/java"
                val currentJar = File(InterfaceExifTool::class.java.protectionDomain.codeSource.location.toURI()).absolutePath
                // On Windows the jar path is passed wrapped in double quotes; on other systems it
                // is passed as it is.
                val processBuilder = if (os.contains("win")) {
                    // Windows : chemin du jar entre guillemets
                    ProcessBuilder(javaBin, "-jar", "\"" + currentJar + "\"")
                } else {
                    // Linux/macOS : pas besoin de guillemets
                    ProcessBuilder(javaBin, "-jar", currentJar)
                }
                processBuilder.start()
                System.exit(0)
            } catch (e: Exception) {
                // If starting the new process fails, the trace is printed and the current window
                // stays open.
                e.printStackTrace()
            }
        }




        boutonEffaceFichiers.addActionListener {
            // Empties the path list and every value derived from it, then rebuilds, which disables
            // OK outside Autres.
            fileList.text=""
            filePathList.clear()
            rCheckbox.isEnabled=false
            depotObjet=""
            nombreObjet=0
            FondDepot.foreground= Color(200, 0,0)
            CC(tache)

        }

        // Shown before the console check and the initial clicks, which then set up the first
        // command.
        add(panelPrincipal, BorderLayout.CENTER)
        isVisible = true

        // Vérification automatique de la sortie console
        if(System.console()!=null){
            ChkConsole.isSelected=true
        }else{
            ChkFenetre.isSelected=true
            ChkConsole.isEnabled=false
        }

        // doClick fires the task listener, which shows the Consulter card and builds the first
        // command; ChkToutes starts unchecked, so its doClick checks it and runs its listener.
        BtConsulter.doClick()
        ChkToutes.doClick() // Sélectionner toutes les métadonnées

    }


    /*---------------------------------------------------------------------*/
    fun CC(tache: String) {
        // OK is enabled first and then turned off again by any check below that fails; with no
        // files it stays off except for Autres, which needs none.
        if (BtOriIgnore.isSelected) boutonUndo.isEnabled = false
        boutonOK.isEnabled = true // on réactive le bouton pour le rétablir si inactivé plus loin
        if (filePathList.isEmpty()) {
            boutonOK.isEnabled = false
            FondDepot.foreground = Color(200, 0, 0)
            if (tache == "Autres") boutonOK.isEnabled = true
        } else {
            boutonOK.isEnabled = true
            FondDepot.foreground = Color(110,110,110)
        } // depot de fichier(s)
        // Cleared on each rebuild; only the Geoloc branch sets it again.
        sousTache = ""
        var copie = ""
/* ---------------------------------------------------------------------
           TraitementS Partagés par plusieurs paneaux de tâche
---------------------------------------------------------------------- */
        if (ChkFiltre.isSelected) {
            // With q as a single quote the value uses double quotes, and the other way round, so
            // the value's quotes never close the condition.
            val qv = if (q == "'") "\"" else "'" // guillemet de la valeur, l'autre que q
            when (choixFiltrage) {
                "If not" -> {
                    comboOperateur.setEnabled(true)
                    valeurFiltrage.setEnabled(true)
                    // q wraps the whole condition and the other quote wraps the value. With q a
                    // double quote, Model, "eq" and "X" give: -if "not $Model# eq 'X'". The "#"
                    // suffix makes exiftool compare the unconverted value.
                    filtreIF = "-if $q" + "not \$" + metaFiltrage.text + "# " + operateurFiltrage.text + " $qv" + valeurFiltrage.text + qv + q
                }
                "IF" -> {
                    comboOperateur.setEnabled(true)
                    valeurFiltrage.setEnabled(true)
                    // With the defaults on Windows: -if "$IPTC:City# eq 'Paris'".
                    filtreIF = "-if $q\$" + metaFiltrage.text + "# " + operateurFiltrage.text + " $qv" + valeurFiltrage.text + qv + q
                }
                "If !Defined" -> {
                    comboOperateur.setEnabled(false)
                    valeurFiltrage.setEnabled(false)
                    // Existence tests need neither operator nor value, so those widgets are
                    // disabled. Example: -if "!defined $IPTC:City".
                    filtreIF = "-if $q" + "!defined \$" + metaFiltrage.text + q
                }
                "If Defined" -> {
                    comboOperateur.setEnabled(false)
                    valeurFiltrage.setEnabled(false)
                    filtreIF = "-if $q" + "defined \$" + metaFiltrage.text + q
                }
            }
        } else {
            // Every command then starts with "exiftool " plus an empty filter, which leaves two
            // spaces.
            filtreIF = ""
            comboFiltrage.setEnabled(false)
            metaFiltrage.setEnabled(false)
            comboOperateur.setEnabled(false)
            valeurFiltrage.setEnabled(false)
        }
        if (BtTransfert.isSelected()) {
            comboArgs.isEnabled = true
            when (choixArgs) {
                "exif2xmp" -> {
                    // Example on Windows: -@ with exif2xmp.args under
                    // ExiftoolComplements\arg_files in double quotes, then a space.
                    argsFile = "-@ ${q}ExiftoolComplements\\arg_files\\exif2xmp.args$q "
                }
                "iptc2xmp" -> {
                    argsFile = "-@ ${q}ExiftoolComplements\\arg_files\\iptc2xmp.args$q "
                }
                "iptcCore" -> {
                    argsFile = "-@ ${q}ExiftoolComplements\\arg_files\\iptcCore.args$q "
                }
                "xmp2gps" -> {
                    argsFile = "-@ ${q}ExiftoolComplements\\arg_files\\xmp2gps.args$q "
                }
                "xmp2pdf" -> {
                    argsFile = "-@ ${q}ExiftoolComplements\\arg_files\\xmp2pdf.args$q "
                }
                "exif2iptc" -> {
                    argsFile = "-@ ${q}ExiftoolComplements\\arg_files\\exif2iptc.args$q "
                }
                "pdf2xmp" -> {
                    argsFile = "-@ ${q}ExiftoolComplements\\arg_files\\pdf2xmp.args$q "
                }
                "iptc2exif" -> {
                    argsFile = "-@ ${q}ExiftoolComplements\\arg_files\\iptc2exif.args$q "
                }
                "xmp2exif" -> {
                    argsFile = "-@ ${q}ExiftoolComplements\\arg_files\\xmp2exif.args$q "
                }
                "xmp2iptc" -> {
                    argsFile = "-@ ${q}ExiftoolComplements\\arg_files\\xmp2iptc.args$q "
                }
                "gps2xmp" -> {
                    argsFile = "-@ ${q}ExiftoolComplements\\arg_files\\gps2xmp.args$q "
                }
            }
        } else {
            argsFile = ""
            comboArgs.isEnabled = false
        }
        // Grey background when at least one item is listed.
        if (fileList.getText() == "") fileList.setBackground(Color(238, 238, 238))
        else fileList.setBackground(Color(220, 220, 220))// devient gris
        // Brings Reinitialiser back to the normal colour after a language button turned it red.
        boutonInit.setForeground(UIManager.getColor("Button.foreground"))
        // Each folder or coordinate field is editable only while its own mode is selected.
        dossierCopieEffacer.isEnabled = BtEffSauve.isSelected
        dossierCopieExport.isEnabled = BtOut.isSelected
        GpsPasteCoord.setEnabled(BtGpsPaste.isSelected)

/* ---------------------------------------------------------------------
             Traitements Spécifiques à chaque branche
----------------------------------------------------------------------  */
        groupe_file.isVisible = true
        // Default result window size; several branches change it below.
        Xsizefenetre = 480
        Ysizefenetre = 440
        when (tache) {
            "Exporter" -> {
                // BtOut skips ExiftoolOptions and only takes -ext and -r. Example with the working
                // directory as folder: -o plus that folder, \%f_copie.%e, quoted.
                commands.clear()
                commands.add("exiftool $filtreIF ")
                if (BtOut.isSelected()) {
                    if (extCheckbox.isSelected) commands.add("-ext jpg ")
                    if (rCheckbox.isSelected && rCheckbox.isEnabled) commands.add("-r ")
                    copie = if(dossierCopieExport.text == cheminCourant) "_copie" else ""
                    // OK stays off with no folder and comes back only when files are loaded.
                    if (dossierCopieExport.text == "") boutonOK.isEnabled = false
                    else if (filePathList.isNotEmpty()) boutonOK.isEnabled = true
                    commands.add("-o $q${dossierCopieExport.text}\\%f$copie.%e$q ")
                } else {
                    ExiftoolOptions()
                    if (BtCsvE.isSelected) {
                        // Tags turned into $Tag by the -p mode become -Tag again, e.g.
                        // "$EXIF:Artist " becomes "-EXIF:Artist ", and the list always ends with a
                        // space.
                        ListeEx.text = ListeEx.text.replace('$', '-') // pour supprimer les interdits dans la ligne CSV
                        commands.add(if (ListeEx.text.endsWith(" ")) ListeEx.text else "${ListeEx.text} ")
                        commands.add("-Csv ")
                    }
                    if (BtCsvEG.isSelected) {
                        // The group option built by the last Consulter rebuild, e.g. "-G:0:1 ", so
                        // the CSV header carries group names.
                        commands.add(optionsG)
                        ListeEx.text = ListeEx.text.replace('$', '-') // pour supprimer les interdits dans la ligne CSV
                        commands.add(if (ListeEx.text.endsWith(" ")) ListeEx.text else "${ListeEx.text} ")
                        commands.add("-Csv ")
                    }
                    if (BtOptionP.isSelected) {
                        // les tags "-Tag" deviennent des variables "$Tag" pour le format -p
                        var texte = ListeEx.text
                        // Example: "-EXIF:Artist -IPTC:City " becomes "$EXIF:Artist $IPTC:City ".
                        // The result is written back to ListeEx, so a second rebuild leaves it
                        // unchanged.
                        if (texte.startsWith("-")) texte = '$' + texte.substring(1)
                        ListeEx.text = texte.replace(" -", " $")
                        commands.add("-p " + q + ListeEx.text + q + ' ')
                    }
                    if (BtXmp.isSelected) {
                        // The XMP box is forced on and Non spécifié off, so
                        // ExiftoolPlusieursGroupes adds the quoted argument -xmp:all.
                        ChkXmp.isSelected = true
                        ChkToutes.isSelected = false
                        ExiftoolPlusieursGroupes("")
                    }
                    if (BtXmp.isSelected()) {
                        ExiftoolPlusieursGroupes("")
                        // %d and %f are exiftool's directory and base-name codes, so each sidecar
                        // is written beside its image with the .xmp extension.
                        commands.add("-o $q" + "%d%f.xmp" + q + ' ')
                    }
                    if (BtPfmt.isSelected()) {
                        ExiftoolPlusieursGroupes("")
                        // default.fmt is looked up relative to the working directory.
                        commands.add("-p " + q + "default.fmt" + q + ' ')
                    }
                }
                for (filePath in filePathList) commands.add("$q$filePath$q ") // traitement commun
                commandeExiftool.text = commands.joinToString("")
            }
            "Modifier" -> {
                commands.clear()
                // Order: filter, optional -@ file with -Common_Args, options, then the chosen mode
                // and the files.
                commands.add("exiftool $filtreIF ") // identiques à tout les paneaux si selectionnés
                if (BtUseArgs.isSelected()) {
                    commands.add("-@ ")
                    commands.add("$q$ImportSourceFile$q ")
                    if (ImportSourceFile == "") boutonOK.isEnabled = false
                    else if (filePathList.isNotEmpty()) boutonOK.isEnabled = true
                    commands.add("-Common_Args ")
                }
                ExiftoolOptions()
                if (BtTffM.isSelected()) {
                    // Example: -TagsfromFile, the quoted source file, then one argument per
                    // checked group such as -iptc:all, which limits the copy to those groups.
                    commands.add("-TagsfromFile ")
                    commands.add("$q$ImportSourceFile$q ")
                    if (ImportSourceFile == "") boutonOK.isEnabled = false
                    else if (filePathList.isNotEmpty()) boutonOK.isEnabled = true
                    ExiftoolPlusieursGroupes("")
                }
                // The joined table rows from the edit frame, added as they stand.
                if (BtDefineM.isSelected()) commands.add(chaine)
                if (BtTransfert.isSelected()) commands.add(argsFile)
                // Delete and restore of originals need only a small result window. The "!" deletes
                // without asking: exiftool would wait for a y/n answer that nothing can type.
                if (BtOriDelete.isSelected()) {
                    commands.add("-delete_original! ")
                    Xsizefenetre = 480
                    Ysizefenetre = 200
                }
                if (BtOriRestore.isSelected()) {
                    commands.add("-restore_original ")
                    Xsizefenetre = 480
                    Ysizefenetre = 200
                }
                for (filePath in filePathList) commands.add("$q$filePath$q ")
                commandeExiftool.text = commands.joinToString("")
            }
            "Importer" -> {
                // -Csv= is followed directly by the quoted file path with no space, forming one
                // argument.
                commands.clear()
                commands.add("exiftool $filtreIF ")
                ExiftoolOptions()
                if (BtTffI.isSelected()) {
                    commands.add("-TagsfromFile ")
                    commands.add("$q$ImportSourceFile$q ")
                    if (ImportSourceFile == "") boutonOK.isEnabled = false
                    else if (filePathList.isNotEmpty()) boutonOK.isEnabled = true
                }
                if (BtCsvI.isSelected()) {
                    commands.add("-Csv=")
                    commands.add("$q$ImportSourceFile$q ")
                    if (ImportSourceFile == "") boutonOK.isEnabled = false
                    else if (filePathList.isNotEmpty()) boutonOK.isEnabled = true
                }
                ExiftoolPlusieursGroupes("")
                for (filePath in filePathList) commands.add("$q$filePath$q ")
                commandeExiftool.text = commands.joinToString("")
            }
            "Effacer" -> {
                // A small window is enough, since the output is short.
                commands.clear()
                Xsizefenetre = 480
                Ysizefenetre = 200
                commands.add("exiftool $filtreIF ")
                ExiftoolOptions()
                if (BtEffToutes.isSelected) commands.add("$q-all:all=$q ")
                if (BtEffGroupe.isSelected()) {
                    ExiftoolPlusieursGroupes("=")
                    // With Non spécifié checked no group is added, so OK stays disabled for this
                    // mode.
                    if (ChkToutes.isSelected()) boutonOK.isEnabled = false
                }
                // The list text is used as it stands, e.g. "-EXIF:Artist= -IPTC:City= ".
                if (BtEffDefine.isSelected()) commands.add(ListeEC.text)
                if (BtEffSauve.isSelected()) {
                    // The copy option comes before the delete arguments, so the deletion is
                    // written into the copies.
                    copie = if(dossierCopieEffacer.text == cheminCourant) "_copie" else ""
                    if (dossierCopieEffacer.text == "") boutonOK.isEnabled = false
                    else boutonOK.isEnabled = true
                    commands.add("-o $q${dossierCopieEffacer.text}\\%f$copie.%e$q ")
                    // With no group chosen, every tag is deleted from the copies.
                    if (ChkToutes.isSelected()) commands.add("$q-all:all=$q ")
                    else {
                        ExiftoolPlusieursGroupes("=")
                    }
                }
                for (filePath in filePathList) commands.add("$q$filePath$q ")
                commandeExiftool.text = commands.joinToString("")
            }
            "Consulter" -> {
                commands.clear()
                // Rebuilt only here, so the Exporter -Csv -G mode uses the last value set by this
                // branch.
                optionsG = ""
                commands.add("exiftool $filtreIF ")
                ExiftoolOptions()
                // Example: -G with boxes 0 and 1 checked gives "-G:0:1 ".
                if (BtGmaj.isSelected) {
                    commands.add("-G")
                    optionsG = "-G"
                    if (ChkG00.isSelected) {
                        commands.add(":0")
                        optionsG += ":0"
                    }
                    if (ChkG01.isSelected) {
                        commands.add(":1")
                        optionsG += ":1"
                    }
                    if (ChkG02.isSelected) {
                        commands.add(":2")
                        optionsG += ":2"
                    }
                    if (ChkG05.isSelected) {
                        commands.add(":5")
                        optionsG += ":5"
                    }
                    commands.add(" ")
                    optionsG += ' '
                }
                if (BtGmin.isSelected) {
                    commands.add("-g")
                    optionsG = "-g"
                    if (ChkG00.isSelected) {
                        commands.add(":0")
                        optionsG += ":0"
                    }
                    if (ChkG01.isSelected) {
                        commands.add(":1")
                        optionsG += ":1"
                    }
                    if (ChkG02.isSelected) {
                        commands.add(":2")
                        optionsG += ":2"
                    }
                    if (ChkG05.isSelected) {
                        commands.add(":5")
                        optionsG += ":5"
                    }
                    commands.add(" ")
                    optionsG += ' '
                }
                // Example with the defaults: exiftool, the empty filter, -a -s -u -G, then each
                // quoted path.
                ExiftoolPlusieursGroupes("")
                if (ChkToutes.isSelected()) Ysizefenetre = 600
                // With three or more dropped items the height becomes 800, overriding 600.
                if (nombreObjet >= 3) Ysizefenetre = 800 // quand plusieurs tags
                for (filePath in filePathList) commands.add("$q$filePath$q ")
                commandeExiftool.text = commands.joinToString("")
            }
            "Autres" -> {
                // Autres needs no files, so the drop label turns grey anyway.
                FondDepot.foreground = Color(110,110,110)
                if (BtDocLocale.isSelected) {
                    cheminDoc = "file:///${cheminCourant.replace("\\", "/")}/ExiftoolComplements/html/"
                }
                if (BtDocWeb.isSelected) cheminDoc = "https://exiftool.org/"
                // Example with only XMP checked: exiftool -list, then -xmp:all in quotes;
                // ExiftoolGroupe opens the quote and adds the group, and :all closes it here.
                if (BtList.isSelected) {
                    Xsizefenetre = 490
                    Ysizefenetre = 800
                    commands.clear()
                    commands.add("exiftool ")
                    commands.add("-list ")
                    ExiftoolGroupe()
                    commands.add(":all$q ")
                    commandeExiftool.text = commands.joinToString("")
                }
                if (BtAide.isSelected) {
                    // exiftool with no arguments prints its help text; no file paths are added.
                    commandeExiftool.text = "exiftool"
                    Xsizefenetre = 480
                    Ysizefenetre = 800
                }
                if (BtVer.isSelected) {
                    commandeExiftool.text = "exiftool -ver"
                    Xsizefenetre = 475
                    Ysizefenetre = 200
                }
            }
            "Geoloc" -> {
                commands.clear()
                commands.add("exiftool $filtreIF ") // filtrage
                sousTache = ""
                // This part runs exiftool immediately, during the rebuild, so every CC call with
                // BtMap selected starts a process. The last output line is stored in uniqueCoord
                // for the map link.
                if (BtMap.isSelected) {
                    // -n prints decimal degrees, as the map URLs need; -q keeps exiftool's
                    // "2 image files read" from ending the output after the last position.
                    commands.add("-q -n -p $q\$GPSLatitude,\$GPSLongitude$q ")
                    for (filePath in filePathList) commands.add("$q$filePath$q ")
                    commandeExiftool.text = commands.joinToString("")
                    ExifToolConsole()
                    sousTache = "console"
                    // Example: last line "48.8584,2.2945" gives lat 48.8584 and lon 2.2945; a text
                    // that is not a number gives "" for that part.
                    val uniqueLat = coordonneeNumerique(uniqueCoord?.substringBefore(",") ?: "")
                    val uniqueLon = coordonneeNumerique(uniqueCoord?.substringAfter(",") ?: "")
                    // The field now holds a start command for the browser; OK sends it through
                    // ExifToolConsole because sousTache is "console". The Geoportail link puts
                    // longitude first.
                    if (comboMap.selectedItem == "Google Maps") commandeExiftool.text =
                        "start $navigateur \"www.google.com/maps/place/$uniqueLat,$uniqueLon\""
                    else if (comboMap.selectedItem == "OpenStreetMap") commandeExiftool.text =
                        "start $navigateur \"www.openstreetmap.org/#map=12/$uniqueLat/$uniqueLon\""
                    else if (comboMap.selectedItem == "Geoportail") commandeExiftool.text =
                        "start $navigateur \"www.geoportail.gouv.fr/carte?c=$uniqueLon,$uniqueLat&z=15&l0=GEOGRAPHICALGRIDSYSTEMS.MAPS::GEOPORTAIL:OGC:WMTS(1)&permalink=yes\""
                }
                Xsizefenetre = 480
                Ysizefenetre = 200
                // Decimal degrees keep -n; degrees-minutes-seconds clears -n and adds degres.args
                // before the -p format.
                if (BtCoord.isSelected) {
                    if (comboCoord.selectedItem == "Degrés décimaux") {
                        nCheckbox.isEnabled = true
                        ExiftoolOptions()
                        commands.add("-p $q\$FileName, \$GPSLatitude, \$GPSLongitude$q ")
                    } else if (comboCoord.selectedItem == "Degrés Minutes Secondes") {
                        nCheckbox.isSelected = false
                        ExiftoolOptions()
                        commands.add("-@ ExiftoolComplements\\arg_files\\degres.args ")
                        commands.add("-p $q\$FileName, \$GPSLatitude, \$GPSLongitude$q ")
                    } else if (comboCoord.selectedItem == "UTM : Zone, Abscisse Est, Ordonnée Nord") {
                        nCheckbox.isSelected = false
                        // The command is restarted so -config is the first argument, which
                        // exiftool requires of that option; the filter follows it.
                        commands.clear()
                        commands.add("exiftool -config ExiftoolComplements\\config_files\\gps2utm.config ")
                        commands.add("$filtreIF ")
                        ExiftoolOptions()
                        commands.add(
                            "-p $q\$FileName, \$UtmZone, \$UtmEasting, \$UtmNorthing$q "
                        )
                    }
                }
                if (BtGpx.isSelected) {
                    comboGpx.isEnabled = true
                    Xsizefenetre = 480
                    Ysizefenetre = 800
                    if (extCheckbox.isSelected) commands.add("-ext jpg ")
                    if (qCheckbox.isSelected) commands.add("-q ")
                    if (comboGpx.selectedItem == "Fichier gpx WPT") commands.add(
                        "-m -n -p " + q + "ExiftoolComplements\\fmt_files\\gpx_wpt.fmt" + q + ' '
                    )
                    else if (comboGpx.selectedItem == "Fichier GPX") {
                        // Track and KML output sort the files by capture time; the waypoint
                        // formats do not use -fileOrder.
                        commands.add("-fileOrder datetimeoriginal ")
                        commands.add("-m -n -p " + q + "ExiftoolComplements\\fmt_files\\gpx.fmt" + q + ' ')
                    } else if (comboGpx.selectedItem == "Fichier KML") {
                        commands.add("-fileOrder datetimeoriginal ")
                        commands.add("-m -n -p " + q + "ExiftoolComplements\\fmt_files\\kml.fmt" + q + ' ')
                    } else if (comboGpx.selectedItem == "Open Fichier gpx WPT") {
                        commands.add("-m -n -p " + q + "ExiftoolComplements\\fmt_files\\gpx_wpt.fmt" + q + ' ')
                        for (filePath in filePathList) {
                            commands.add("$q$filePath$q ")
                        }
                        commandeExiftool.text = commands.joinToString("")
                        // Runs at once and writes temp.gpx in the working directory; the field
                        // then holds a start command that opens that file.
                        ExifToolFichier() // force la genèse du fichier
                        sousTache = "console"
                        commandeExiftool.text = "start temp.gpx"
                    }
                }
                if (BtGpsPaste.isSelected) {
                    Xsizefenetre = 480
                    Ysizefenetre = 200
                    BtOriCreate.isEnabled = true
                    BtOriIgnore.isEnabled = true
                    if (extCheckbox.isSelected) commands.add("-ext jpg ")
                    if (GpsPasteCoord.text == "") boutonOK.isEnabled = false
                    else boutonOK.isEnabled = true
                    if (ChkXmp.isSelected) {
                        // Example: "45.123, 4.123" gives lat 45.123 and lon 4.123 for the two XMP
                        // tags.
                        var coord = GpsPasteCoord.text.trim()
                        var lat = coord.substringBefore(",").trim()
                        var lon = coord.substringAfter(",").trim()
                        commands.add("-XMP:GPSLatitude=$lat -XMP:GPSLongitude=$lon ")
                    }
                    // The whole text goes into Composite:GPSPosition in quotes, since it may
                    // contain a space; with neither EXIF nor XMP checked this form is still used.
                    if (ChkExif.isSelected) commands.add("$q-Composite:GPSPosition=${GpsPasteCoord.text}$q ")
                    if (!ChkXmp.isSelected && !ChkExif.isSelected) commands.add("$q-Composite:GPSPosition=${GpsPasteCoord.text}$q ")
                    // Arguments after -Common_Args are added to each command the GPSDateTime args
                    // file holds.
                    if (chkDateGps.isSelected) commands.add("-@ \"ExiftoolComplements\\arg_files\\GPSDateTime.args\" -Common_Args ")
                }
                // For the console subtasks the field already holds the command to run, so no paths
                // are appended.
                if (sousTache != "console") {
                    for (filePath in filePathList) commands.add("$q$filePath$q ")
                    commandeExiftool.text = commands.joinToString("")
                }
            }
        }
    }// fin sub CC

    /**
     * Returns the trimmed text only if it parses as a Double, else "", so the map URL never
     * carries non-numeric text.
     */
    private fun coordonneeNumerique(valeur: String): String {
        val v = valeur.trim()
        return if (v.toDoubleOrNull() != null) v else ""
    }


    /**
     * Undoes what task buttons disable; FExporter disables the delimiter again right after calling
     * it. rCheckbox is left to the drop handler.
     */
    private fun EnableOptions() {
        aCheckbox.setEnabled(true)
        uCheckbox.setEnabled(true)
        sCheckbox.setEnabled(true)
        langCheckbox.setEnabled(true)
        nCheckbox.setEnabled(true)
        PCheckbox.setEnabled(true)
        extCheckbox.setEnabled(true)
        delimCheckbox.setEnabled(true)
        txtCheckbox.setEnabled(true)
        ChkImage.setEnabled(true)
        ChkLoc.setEnabled(true)
        ChkTime.setEnabled(true)
        BtOriIgnore.setEnabled(true)
        BtOriCreate.setEnabled(true)
    }

    /**
     * Re-enables the boxes disabled by the delete-all mode and by the args-file and tags-from-file
     * modes.
     */
    private fun EnableGroupes() {
        ChkIptc.setEnabled(true)
        ChkXmp.setEnabled(true)
        ChkExif.setEnabled(true)
        ChkFile.setEnabled(true)
        ChkMwg.setEnabled(true)
        ChkIcc.setEnabled(true)
        ChkJfif.setEnabled(true)
        ChkCompo.setEnabled(true)
        ChkImage.setEnabled(true)
        ChkLoc.setEnabled(true)
        ChkTime.setEnabled(true)
    }

    // --------------------------------------------------
    // Choix de la tâche : chaque bouton de tâche rétablit ce que les autres ont désactivé,
    // remet sa fiche dans l'état de départ de ses boutons, puis reconstruit la commande

    private fun FConsulter() {
        tache = "Consulter"
        EnableOptions()
        EnableGroupes()
        CC(tache)
    }

    private fun FModifier() {
        tache = "Modifier"
        EnableOptions()
        EnableGroupes()
        listOf(iptc_all, exif_all, xmp_all, mwg_all, gps_all, date_all).forEach { it.isVisible = true }
        CC(tache)
    }

    private fun FExporter() {
        tache = "Exporter"
        EnableOptions()
        EnableGroupes()
        // BtCsvE, BtCsvEG et BtOptionP réactivent la sélection et le délimiteur, -p cache les "All"
        boutonSelectEx.isEnabled = false
        boutonOkEx.isEnabled = false
        boutonAnnulerEx.isEnabled = false
        delimCheckbox.isEnabled = false
        listOf(iptc_all, exif_all, xmp_all, mwg_all, gps_all, date_all).forEach { it.isVisible = true }
        CC(tache)
    }

    private fun FImporter() {
        tache = "Importer"
        EnableOptions()
        EnableGroupes()
        CC(tache)
    }

    private fun FEffacer() {
        tache = "Effacer"
        EnableOptions()
        EnableGroupes()
        // BtEffDefine réactive la sélection, BtEffToutes désactive les groupes
        boutonSelectEC.isEnabled = false
        boutonOkEC.isEnabled = false
        boutonAnnulerEC.isEnabled = false
        listOf(iptc_all, exif_all, xmp_all, mwg_all, gps_all, date_all).forEach { it.isVisible = true }
        CC(tache)
    }

    private fun FGeoloc() {
        tache = "Geoloc"
        EnableOptions()
        EnableGroupes()
        CC(tache)
    }

    private fun FAutres() {
        tache = "Autres"
        EnableOptions()
        EnableGroupes()
        CC(tache)
    }


    /**
     * An option is added only if its box is both selected and enabled, so a checked but disabled
     * box, such as -r without a folder, adds nothing. The order of the options is fixed by these
     * tests.
     */
    private fun ExiftoolOptions() {
        if (aCheckbox.isSelected() && aCheckbox.isEnabled())
            commands.add("-a ")
        if (sCheckbox.isSelected() && sCheckbox.isEnabled())
            commands.add("-s ")
        if (uCheckbox.isSelected() && uCheckbox.isEnabled())
            commands.add("-u ")
        if (nCheckbox.isSelected() && nCheckbox.isEnabled())
            commands.add("-n ")
        if (rCheckbox.isSelected() && rCheckbox.isEnabled())
            commands.add("-r ")
        if (PCheckbox.isSelected() && PCheckbox.isEnabled())
            commands.add("-P ")
        if (vCheckbox.isSelected() && vCheckbox.isEnabled())
            commands.add("-v ")
        if (qCheckbox.isSelected() && qCheckbox.isEnabled())
            commands.add("-q ")
        if (langCheckbox.isSelected() && langCheckbox.isEnabled())
            commands.add("-lang fr ")
        if (delimCheckbox.isSelected() && delimCheckbox.isEnabled())
            // Example on Windows: -csvDelim ";" followed by a space.
            commands.add("-csvDelim $q;$q ")
        if (extCheckbox.isSelected() && extCheckbox.isEnabled())
            commands.add("-ext jpg ")
        if (txtCheckbox.isSelected() && txtCheckbox.isEnabled())
            commands.add("-w txt ")
        if (BtOriIgnore.isSelected() && BtOriIgnore.isEnabled())
            commands.add("-overwrite_original ")
    }

    /**
     * Only the first checked group, in the order IPTC, XMP, EXIF, File, MWG, ICC, JFIF, Composite,
     * Image, Localisation, Dates/Heures, is used. It adds an opening quote and the group name; the
     * caller completes it with ":all" and the closing quote.
     */
    private fun ExiftoolGroupe() {
        if (!ChkToutes.isSelected()) {
            if (ChkIptc.isSelected() && ChkIptc.isEnabled()) {
                commands.add("${q}-iptc")
                return
            }
            if (ChkXmp.isSelected() && ChkXmp.isEnabled()) {
                commands.add("${q}-xmp")
                // XMP and EXIF lists set the window to 600 high, after the -list branch set 800.
                Ysizefenetre = 600
                return
            }
            if (ChkExif.isSelected() && ChkExif.isEnabled()) {
                commands.add("${q}-exif")
                Ysizefenetre = 600
                return
            }
            if (ChkFile.isSelected() && ChkFile.isEnabled()) {
                commands.add("${q}-file")
                return
            }
            if (ChkMwg.isSelected() && ChkMwg.isEnabled()) {
                commands.add("${q}-mwg")
                return
            }
            if (ChkIcc.isSelected() && ChkIcc.isEnabled()) {
                commands.add("${q}-icc")
                return
            }
            if (ChkJfif.isSelected() && ChkJfif.isEnabled()) {
                commands.add("${q}-jfif")
                return
            }
            if (ChkCompo.isSelected() && ChkCompo.isEnabled()) {
                commands.add("${q}-composite")
                return
            }
            if (ChkImage.isSelected() && ChkImage.isEnabled()) {
                commands.add("${q}-image")
                return
            }
            if (ChkLoc.isSelected() && ChkLoc.isEnabled()) {
                commands.add("${q}-location")
                return
            }
            if (ChkTime.isSelected() && ChkTime.isEnabled())
                commands.add("${q}-time")
        }
    }

    /**
     * One quoted argument per checked and enabled group, in a fixed order. aj is "" to read or
     * copy and "=" to delete; e.g. IPTC and EXIF with "=" give -iptc:all= and -exif:all=, each
     * quoted.
     */
    private fun ExiftoolPlusieursGroupes(aj: String) {
        if (!ChkToutes.isSelected()) {
            if (ChkIptc.isSelected() && ChkIptc.isEnabled()) {
                commands.add("${q}-iptc:all$aj$q ")
            }
            if (ChkXmp.isSelected() && ChkXmp.isEnabled()) {
                commands.add("${q}-xmp:all$aj$q ")
            }
            if (ChkExif.isSelected() && ChkExif.isEnabled()) {
                commands.add("${q}-exif:all$aj$q ")
            }
            if (ChkFile.isSelected() && ChkFile.isEnabled()) {
                commands.add("${q}-file:all$aj$q ")
            }
            if (ChkMwg.isSelected() && ChkMwg.isEnabled()) {
                commands.add("${q}-mwg:all$aj$q ")
            }
            if (ChkIcc.isSelected() && ChkIcc.isEnabled()) {
                commands.add("${q}-icc:all$aj$q ")
            }
            if (ChkJfif.isSelected() && ChkJfif.isEnabled()) {
                commands.add("${q}-jfif:all$aj$q ")
            }
            if (ChkCompo.isSelected() && ChkCompo.isEnabled()) {
                commands.add("${q}-composite:all$aj$q ")
            }
            if (ChkImage.isSelected() && ChkImage.isEnabled()) {
                commands.add("${q}-image:all$aj$q ")
            }
            if (ChkLoc.isSelected() && ChkLoc.isEnabled()) {
                commands.add("${q}-location:all$aj$q ")
            }
            if (ChkTime.isSelected() && ChkTime.isEnabled())
                commands.add("${q}-time:all$aj$q ")
        }
    }


    /**
     * Runs the field text through cmd /c with errors merged into the output. All lines are read
     * before waitFor, so the child is never left waiting on a full pipe; the last line, or null
     * when there is none, goes to uniqueCoord.
     */
    private fun ExifToolConsole() {
        commandeLancee = commandeExiftool.text
        if (commandeLancee.isNotBlank()) {
            println("Exécution : $commandeLancee")
            try {
                val process = ProcessBuilder("cmd", "/c", commandeLancee)
                    .redirectErrorStream(true)
                    .start()
                val consoleOutput = process.inputStream.bufferedReader().readLines()
                uniqueCoord = consoleOutput.lastOrNull()
				consoleOutput.forEach { println(it) }
                process.waitFor()
            } catch (e: IOException) {
                println("Erreur lors de l'exécution d'ExifTool : ${e.message}")
            }
        }
    }

    /**
     * The command is split on single spaces into separate arguments after cmd /c; the output goes
     * to temp.gpx in the working directory, replacing its previous content, and error lines are
     * printed.
     */
    private fun ExifToolFichier() {
        commandeLancee = commandeExiftool.text
        if (commandeLancee.isNotBlank()) {
            println("Exécution (vers fichier) : $commandeLancee")
            try {
                val fichierSortie = File("temp.gpx")
                val commande = listOf("cmd", "/c") + commandeLancee.split(" ")
                val process = ProcessBuilder(commande)
                    .redirectOutput(fichierSortie)
                    .start()
				process.errorStream.bufferedReader().lines().forEach { System.err.println(it) }
                process.waitFor()
            } catch (e: IOException) {
                println("Erreur lors de l'exécution d'ExifTool : ${e.message}")
            }
        }
    }

    /**
     * Checks Non spécifié when no group box is checked and unchecks it otherwise, setting
     * utilgroupe to match; does nothing while verrouille is set.
     */
    private fun TestAucune() {
        var aucun = 0
        if (!verrouille) {
            verrouille = true
            if (!ChkFile.isSelected() && !ChkExif.isSelected() && !ChkIptc.isSelected() && !ChkXmp.isSelected() && !ChkJfif.isSelected() && !ChkMwg.isSelected() && !ChkCompo.isSelected() && !ChkIcc.isSelected() && !ChkImage.isSelected() && !ChkLoc.isSelected() && !ChkTime.isSelected()) {
                aucun = 1
                ChkToutes.isSelected = true
                utilgroupe = false
            }
            if (aucun != 1) {
                ChkToutes.isSelected = false
                utilgroupe = true
            }
            verrouille = false
        }
    }



    /**
     * Each run opens a new window, so several results can stay open side by side.
     */
    private fun ExifToolFenetre() {
        commandeLancee = commandeExiftool.text
        if (commandeLancee.isNotBlank()) {
            val fenetre = javax.swing.JFrame("Résultat ExifTool")
            fenetre.setSize(Xsizefenetre, Ysizefenetre)

            if (Nbfenetre == 0) {
                Xfenetre = 15
                Yfenetre = 15
            }
            // Example with 440 high: windows open at y 15, 65, 115 and so on; once y plus 440
            // reaches 1025, y goes back to 15.
            if (Yfenetre + Ysizefenetre >= 1025)
                Yfenetre = 15

            fenetre.setLocation(Xfenetre, Yfenetre)
            fenetre.defaultCloseOperation = javax.swing.JFrame.DISPOSE_ON_CLOSE
            Xfenetre += 25
            Yfenetre += 50
            Nbfenetre++

            fenetre.addWindowListener(object : java.awt.event.WindowAdapter() {
                override fun windowClosed(e: java.awt.event.WindowEvent) {
                    // windowClosed fires after dispose, from the Fermer button or the title bar;
                    // when the count reaches 0 the next window opens at 15,15.
                    Nbfenetre--
                }
            })

            val textArea = javax.swing.JTextArea()
            textArea.isEditable = true

            val scrollPane = javax.swing.JScrollPane(textArea)

            // --- Initialisation des boutons avec les traductions ---
            val boutonEnregistrer = javax.swing.JButton(msg.getProperty("boutonEnregistrer.label") ?: "Enregistrer sous...")
            boutonEnregistrer.addActionListener {
                enregistrerTexte(textArea.text)
            }

            val boutonFermer = javax.swing.JButton(msg.getProperty("boutonFermer.label") ?: "Fermer")
            boutonFermer.addActionListener {
                // The Fermer button also steps the cascade back one place; the title-bar close
                // only lowers the count.
                Xfenetre -= 25
                if (Yfenetre >= 65)
                    Yfenetre -= 50
                fenetre.dispose()
            }

            val panelBas = javax.swing.JPanel()
            panelBas.add(boutonEnregistrer)
            panelBas.add(boutonFermer)

            textArea.addKeyListener(RechercheClavier(textArea, this))

            fenetre.layout = java.awt.BorderLayout()
            fenetre.add(scrollPane, java.awt.BorderLayout.CENTER)
            fenetre.add(panelBas, java.awt.BorderLayout.SOUTH)
            fenetre.isVisible = true

            // The command is echoed at the top unless -q is checked.
            if (!qCheckbox.isSelected())
                javax.swing.SwingUtilities.invokeLater {
                    textArea.append(" Commande : $commandeLancee \n")
                }
				
            try {
                val process = ProcessBuilder("cmd", "/c", commandeLancee)
                    .redirectErrorStream(true)
                    .start()

                listeTagsExif.clear()
                // Undo is offered after a writing task when originals are kept, since only then
                // can -restore_original bring the files back.
                if (BtOriCreate.isSelected && (tache == "Modifier" || tache == "Importer" || tache == "Geoloc" || tache == "Effacer"))
                    boutonUndo.isEnabled = true

                // After the Undo run itself, Undo is disabled again and the flag reset.
                if (undo == "oui") {
                    boutonUndo.isEnabled = false
                    undo = "non"
                   commands.clear()
                }

                process.inputStream.bufferedReader().lines().forEach { line: String ->
                    javax.swing.SwingUtilities.invokeLater {
                        textArea.append("$line\n")
                    }
                    // Example: "Artist                          : Name" splits into "Artist" and
                    // ": Name", so "Artist" is recorded.
                    val parties = line.split(Regex("\\s{2,}"))
                    if (parties.size >= 2) {
                        val nomTag = parties[0].trim()
                        listeTagsExif.add(nomTag)
                    }
                }

                process.waitFor()
            } catch (e: IOException) {
                javax.swing.SwingUtilities.invokeLater {
                    textArea.append("Erreur : ${e.message}\n")
                }
            }
        }
    }

	
	
    /**
     * Ctrl+F asks for a text and selects its first occurrence at or after the caret; the search is
     * case-sensitive, and nothing happens when there is no match.
     */
    fun ajouterRecherche(textArea: JTextArea) {
        textArea.addKeyListener(object : java.awt.event.KeyAdapter() {
            override fun keyPressed(e: java.awt.event.KeyEvent) {
                // Ctrl+F : recherche d'un texte dans la zone de résultat
                if (e.isControlDown && e.keyCode == java.awt.event.KeyEvent.VK_F) {
                    val recherche = javax.swing.JOptionPane.showInputDialog(this@InterfaceExifTool, "Rechercher :")
                    if (!recherche.isNullOrEmpty()) {
                        val index = textArea.text.indexOf(recherche, textArea.caretPosition)
                        if (index >= 0) {
                            textArea.requestFocusInWindow()
                            textArea.select(index, index + recherche.length)
                        }
                    }
                }
            }
        })
    }
	

	
    /**
     * Same background rule as CC, then the drop panel is laid out and repainted again.
     */
    fun rafraichirfileList() {
        if (fileList.text == "")
            fileList.background = java.awt.Color(238, 238, 238)
        else
            fileList.background = java.awt.Color(220, 220, 220)
        panelDepose.revalidate()
        panelDepose.repaint()
    }

    // --------------------------------------------------
    // Fonction principale de sélection du fichier photo

    fun selectFichier() {
        // Cleared first, so a cancelled dialog leaves "" and the calling branch disables OK.
        ImportSourceFile = ""
        val chooser = JFileChooser().apply {
            dialogTitle = "Sélectionner un fichier photo"
            fileSelectionMode = JFileChooser.FILES_ONLY
            currentDirectory = File(chargerDernierDossier())
        }
        if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
            ImportSourceFile = chooser.selectedFile.absolutePath
            fichierSelectionne = chooser.selectedFile

            // The parent folder is saved as the starting folder of the next dialog.
            val dossier = fichierSelectionne?.parent ?: ""
            sauvegarderDernierDossier(dossier)

            println("Fichier modèle sélectionné : $ImportSourceFile")
        }
    }

    // --------------------------------------------------
    // Commande principale permettant d'enregistrer le fichier de commande
    // élaboré par le travail de l'utilisateur

    private fun enregistrerTexte(texte: String) {
        // The chosen file is written with writeText, UTF-8 by default, replacing any existing
        // content.
        val chooser = JFileChooser()
        chooser.dialogTitle = msg.getProperty("boutonEnregistrer.label") ?: "Enregistrer sous..."

        if (chooser.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
            val fichier = chooser.selectedFile
            try {
                fichier.writeText(texte)
                println("Fichier enregistré : ${fichier.absolutePath}")
            } catch (e: IOException) {
                println("Erreur lors de l'enregistrement : ${e.message}")
            }
        }
    }

    // --------------------------------------------------
    // Surligne en jaune toutes les occurrences du texte recherché, sans tenir compte de la casse

    fun surlignerOccurrences(textArea: JTextArea, texteRecherche: String) {
        // The match is case-insensitive because both texts are lowercased; the search restarts one
        // character after each match, so overlapping matches are highlighted too, e.g. "aa" twice
        // in "aaa".
        val highlighter = textArea.highlighter
        highlighter.removeAllHighlights()
        val document = textArea.document
        val texte = document.getText(0, document.length)
        val motif = texteRecherche.lowercase()
        var index = texte.lowercase().indexOf(motif, 0)
        // An empty search or no match shows a message and leaves the highlights cleared.
        if (index == -1 || motif.isEmpty()) {
            JOptionPane.showMessageDialog(textArea, "Texte non trouvé.")
            return
        }
        while (index >= 0) {
            highlighter.addHighlight( index, index + texteRecherche.length,
                DefaultHighlighter.DefaultHighlightPainter(Color.YELLOW)
            )
            index = texte.lowercase().indexOf(motif, index + 1)
        }
    }

    // --------------------------------------------------
    // Chargement et sauvegarde de la configuration utilisateur

    fun chargerConfig(): Properties {
        // A missing file gives empty Properties, so every getProperty call falls back to its
        // default.
        val prop = Properties()
        if (configFile.exists()) {
            FileInputStream(configFile).use { prop.load(it) }
        }
        return prop
    }
    fun sauvegarderConfig(prop: Properties) {
        // Rewrites the whole file with every key held in prop, such as lang, browser, Xprincipal,
        // Yprincipal and dernierDossier.
        FileOutputStream(configFile).use { prop.store(it, "Configuration utilisateur") }
    }
    fun chargerDernierDossier(): String {
        // Falls back to the user's home folder when no folder was saved yet.
        return config.getProperty("dernierDossier", System.getProperty("user.home"))
    }
    fun sauvegarderDernierDossier(dossier: String) {
        config["dernierDossier"] = dossier
        sauvegarderConfig(config)
    }

    // --------------------------------------------------
    // Appel des différents fichiers HTML contenus dans le dossier Doc
    // En cas de soucis de navigateur, il suffit de modifier la ligne :
    // Runtime.getRuntime().exec("cmd /c start firefox \"$lien\"")

    fun ouvrirNavigateur(lienRecu: String) {

        // The page name is appended to cheminDoc, so the same name opens the local copy or the
        // website, as Doc locale or Doc exiftool.org says.
        val lien = cheminDoc + lienRecu

        try {
            when {
                // Windows goes through cmd start with the link in quotes; macOS uses open and
                // other systems xdg-open.
                os.contains("win") -> {
                    Runtime.getRuntime().exec("cmd /c start firefox \"$lien\"") }
                os.contains("mac") -> { Runtime.getRuntime().exec(arrayOf("open", lien)) }
                else -> {              Runtime.getRuntime().exec(arrayOf("xdg-open", lien)) }
            }
        } catch (e: IOException) { e.printStackTrace() }
    }

    // --------------------------------------------------
    // ici, gestion des fichiers d'information (bouton A)

    private fun About(){

        // The text comes from the language file; replace turns the two characters backslash and n
        // left in the value into line breaks.
        val fenetre = JFrame(msg.getProperty("fenetreAbout.label") ?: "A propos de CCExiftool ")
        fenetre.setSize(650, 400)
        fenetre.defaultCloseOperation = JFrame.DISPOSE_ON_CLOSE

        val textArea = JTextArea().apply {
            isEditable = true
        }
        val scrollPane = JScrollPane(textArea)
        val boutonFermer = JButton(msg.getProperty("boutonFermer.label", "Fermer")).apply {
            addActionListener { fenetre.dispose() }
        }
        val panelBas = JPanel().apply {
            add(boutonFermer)
        }
        fenetre.layout = BorderLayout()
        fenetre.add(scrollPane, BorderLayout.CENTER)
        fenetre.add(panelBas, BorderLayout.SOUTH)
        fenetre.isVisible = true
        textArea.append(msg.getProperty("fenetreAbout.titre") ?: " Constructeur de Commandes ExifTool V5.2.9 (CCExifTool)\n")
        textArea.append(msg.getProperty("fenetreAbout.texte").replace("\\n", "\n"))
    }

    private fun DateFmt(){

        // Same window pattern as About, taller, with the date formats text.
        val fenetre = JFrame(msg.getProperty("fenetreDateFmt.label") ?: "Formats de date ")
        fenetre.setSize(650, 800)
        fenetre.defaultCloseOperation = JFrame.DISPOSE_ON_CLOSE

        val textArea = JTextArea().apply {
            isEditable = true
        }
        val scrollPane = JScrollPane(textArea)
        val boutonFermer = JButton(msg.getProperty("boutonFermer.label", "Fermer")).apply {
            addActionListener { fenetre.dispose() }
        }
        val panelBas = JPanel().apply {
            add(boutonFermer)
        }
        fenetre.layout = BorderLayout()
        fenetre.add(scrollPane, BorderLayout.CENTER)
        fenetre.add(panelBas, BorderLayout.SOUTH)
        fenetre.isVisible = true
        textArea.append(msg.getProperty("fenetreDateFmt.titre") ?: " Formats de date ")
        textArea.append(msg.getProperty("fenetreDateFmt.texte").replace("\\n", "\n"))
    }

    // --------------------------------------------------
    // gestion des menus, seuls s'affichent les utiles !

    private fun ajusteMenu(){
        // application automatique des filtres
        if (ChkToutes.isSelected) {
            // dans la partie : [ ] Toutes sauf celles cochées
            groupe_exif.isVisible = true
            // With Non spécifié checked every group menu is offered.
            groupe_iptc.isVisible = true
            groupe_xmp.isVisible = true
            groupe_mwg.isVisible = true
            groupe_gps.isVisible = true
            groupe_date.isVisible = true
            groupe_file.isVisible = true
        } else {
            // Otherwise each menu follows its box; GPS follows Localisation and Date follows
            // Dates/Heures.
            groupe_exif.isVisible = ChkExif.isSelected
            groupe_xmp.isVisible = ChkXmp.isSelected
            groupe_iptc.isVisible = ChkIptc.isSelected
            groupe_mwg.isVisible = ChkMwg.isSelected
            groupe_gps.isVisible = ChkLoc.isSelected
            groupe_date.isVisible = ChkTime.isSelected
            groupe_file.isVisible = ChkFile.isSelected
        }
    }

    // --------------------------------------------------
    // Ici s'équilibre le travail des opérateurs modifs

    private fun gestionModif(){

        // In tableau each row holds the destination tag in column 0, the operator in column 1 and
        // the source in column 2. Clicking a tag fills the column chosen by choixEnCours, while
        // choixEnCours "oper" writes operateurModif into column 1.
        if (choixEnCours == "dest") {
            // Gestion des tags de destination
            if (cible == "-\$Now" ) return // on ne sait pas saisir cette instruction sur les dest

            // Example: choosing -IPTC:City on an empty row gives column 0 "-IPTC:City" and column
            // 1 "=".
            if (cible == "-Composite:GPSDateTime") return // INTERDIT

            if (cible == "-SubSecDateTimeOriginal") return // INTERDIT

            if (cible == "FileSequence") return // INTERDIT
            tableau[ligneActive][0].text = cible // on n'a qu'à cliquer sur la valeur
            if (tableau[ligneActive][1].text == ""){tableau[ligneActive][1].text = "="}
        }

        if (choixEnCours == "source") {
            if (!cible.startsWith("-")) {
                // cas des fonction execptionnelles
                tableau[ligneActive][2].text = cible
            } else {
            if (cible == "-File:TestName" ) return // on ne met pas le nom dans l'autre
            if (cible == "-AllDates" ) return // on ne met pas le nom dans l'autre
            // Example: a row -XMP:City with "=" and source -IPTC:City becomes IPTC:City with "<",
            // which boutonOkMM turns into the quoted argument -XMP:City<IPTC:City.
            tableau[ligneActive][2].text = cible.substring(1) // le signe - est tombé
            if (tableau[ligneActive][1].text == ""){tableau[ligneActive][1].text = "<"}
            if (tableau[ligneActive][1].text == "="){tableau[ligneActive][1].text = "<"}
            if (tableau[ligneActive][1].text == "+=") {tableau[ligneActive][1].text = "+<"}
            if (tableau[ligneActive][1].text == "-=") {tableau[ligneActive][1].text = "-<"}
            }
        }
        // The operator from comboAffect replaces column 1 of the active row.
        if (choixEnCours == "oper") { tableau[ligneActive][1].text = operateurModif }

        // EFFACE
        if (choixEnCours == "efface") {
            // Suppression d'une métadonnée seulement
            if (cible in setOf(
                    "-File:TestName", "-\$Now", "-File:CreateDate",
                    "-File:ModifyDate", "-AllDates", "FileSequence")) return // INTERDIT
            // Example: -EXIF:Artist adds "-EXIF:Artist= " to the delete list.
            ListeEC.text += "$cible= " // pour avoir la syntaxe complète
        }

        // EXTRACT
        if (choixEnCours == "exporte") {
            if (cible == "-File:TestName" ) return // on ne remonte pas le bouton du dessus
            if (cible == "-AllDates" ) return // on ne remonte pas le bouton du dessus
            // With -p, the dash becomes a dollar: -IPTC:City adds "$IPTC:City "; $Now keeps its
            // own dollar.
            if (BtOptionP.isSelected) {
                if (cible == "-\$Now" ) {ListeEx.text += cible.substring(1)+" " // on jette le tiret
                } else ListeEx.text += "\$"+cible.substring(1)+" " // on jette le tiret
            }
            if (cible == "FileSequence" ) return // NICHT MEGLIO
            if (cible == "-\$Now" ) return // NICHT MEGLIO
            // For CSV the tag is added with its dash, e.g. "-IPTC:City ".
            if (BtCsvE.isSelected || BtCsvEG.isSelected) {
                // export d'une liste de données au format excel
                ListeEx.text += cible+" "
            }
        }

    }

    // Public access to the private checkboxes
    val chkToutes: JCheckBox get() = ChkToutes
    /**
     * These getters return the widgets themselves, so changes through them act on the real boxes;
     * setting isSelected this way fires no listener, so the command changes only at the next CC
     * call.
     */
    val chkExif: JCheckBox get() = ChkExif
    val chkIptc: JCheckBox get() = ChkIptc
    val chkXmp: JCheckBox get() = ChkXmp
    val chkJfif: JCheckBox get() = ChkJfif
    val chkMwg: JCheckBox get() = ChkMwg
    val chkCompo: JCheckBox get() = ChkCompo

    val chkFile: JCheckBox get() = ChkFile
    val chkIcc: JCheckBox get() = ChkIcc
    val chkImage: JCheckBox get() = ChkImage

    val chkLoc: JCheckBox get() = ChkLoc
    val chkTime: JCheckBox get() = ChkTime

    /**
     * Gives other classes the -s and -a boxes themselves, like the group getters above.
     */
    fun getSCheckbox(): JCheckBox = sCheckbox
    fun getACheckbox(): JCheckBox = aCheckbox
}
