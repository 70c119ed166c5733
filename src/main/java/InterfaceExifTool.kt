import java.awt.CardLayout
import java.awt.GridBagConstraints
import java.io.File
import java.time.format.DateTimeFormatter
import java.util.Properties
import javax.swing.JButton
import javax.swing.JCheckBox
import javax.swing.JComboBox
import javax.swing.JFrame
import javax.swing.JLabel
import javax.swing.JMenu
import javax.swing.JMenuItem
import javax.swing.JPanel
import javax.swing.JRadioButton
import javax.swing.JTextField

class InterfaceExifTool : JFrame() {
    /**
     * The relative path resolves against the process working directory, not the program's own
     * location, so launching from another folder points at a different file.
     */
    private val configFile = File("config.properties")
    private var fichierSelectionne: File? = null
    /**
     * Property initializers run in declaration order, so this runs after configFile is set. It
     * must stay above langue, which reads it.
     */
    private val config = chargerConfig()
    /**
     * If the "lang" key is absent, "fr" is used. For example, lang=en gives lang_en.properties,
     * and no key gives lang_fr.properties. The path is relative, like configFile.
     */
    private var langue = File("lang_" + config.getProperty("lang", "fr") + ".properties")
    /**
     * This is declared without an initializer, so it must be assigned in an init block before any
     * message lookup.
     */
    internal val msg: Properties // dictionnaire (avec le fichier properties)

    private val os: String
    /**
     * This is lateinit, so reading it before assignment throws
     * UninitializedPropertyAccessException. The same holds for every lateinit String below.
     */
    private lateinit var q: String   // echo sans guillemet ou avec
    private val commandeExiftool: JTextField
    private lateinit var tache: String
    private lateinit var sousTache: String
    private lateinit var undo: String
    /**
     * This is nullable rather than lateinit, so "no coordinate yet" is a legal state. Readers must
     * handle null.
     */
    private var uniqueCoord: String? = null
    private lateinit var carte: CardLayout
    private lateinit var aj: String
    private lateinit var cible: String
    private lateinit var ttt: String
    private lateinit var operateurModif: String
    private lateinit var optionsG: String
    /**
     * These five Int fields start at 0 until set, so a window placed from them before assignment
     * lands at the origin with zero size.
     */
    private var Xfenetre: Int = 0
    private var Yfenetre: Int = 0
    private var Nbfenetre: Int = 0
    private var Xsizefenetre: Int = 0
    private var Ysizefenetre: Int = 0
    private val cheminCourant: String
    private lateinit var navigateur: String
    private lateinit var cheminDoc: String
    private val commands: List<String>   // liste des taches
    private lateinit var commandz: String
    private val listeTagsExif: List<String>
    /**
     * This starts false, so the interface begins unlocked.
     */
    private var verrouille: Boolean = false
    private val filePathList: List<String>
    /**
     * This is a separate nullable field from fichierSelectionne. Both start null and are set
     * independently.
     */
    private var selectedFile: File? = null
    private lateinit var ImportSourceFile: String
    private val comboFiltrage: JComboBox<String>
    private lateinit var choixFiltrage: String
    private lateinit var metaFiltrage: JTextField
    private val comboOperateur: JComboBox<String>
    private lateinit var operateurFiltrage: JTextField
    private lateinit var valeurFiltrage: JTextField
    private lateinit var filtreIF: String // mémo composition du filtre depose panelFichiers

    private lateinit var dossierCopieExport: JTextField
    private lateinit var dossierCopieEffacer: JTextField
    private val FondDepot: JLabel
    private val fileList: JTextField
    private lateinit var nomDossierCopie: String
    private lateinit var depotObjet: String
    /**
     * This starts at 0, so an empty drop zone reads as zero files.
     */
    private var nombreObjet: Int = 0    // nombre de fichiers déposés
    private var utilgroupe: Boolean = false
    private val ChkFiltre: JCheckBox
    private val BtConsulter: JRadioButton
    private val BtModifier: JRadioButton

    private val BtExporter: JRadioButton
    private val BtImporter: JRadioButton
    private val BtEffacer: JRadioButton
    private val BtGeoloc: JRadioButton
    private val BtAutres: JRadioButton
    private val BtGnul: JRadioButton
    private val BtGmaj: JRadioButton
    private val BtGmin: JRadioButton
    private val BtDefineM: JRadioButton
    private val BtUseArgs: JRadioButton
    private val BtTransfert: JRadioButton
    private val comboArgs: JComboBox<String>
    private lateinit var choixArgs: String
    private lateinit var argsFile: String
    private val BtTffM: JRadioButton
    private val BtDefineI: JRadioButton
    private val BtCsvI: JRadioButton
    private val BtTffI: JRadioButton
    private val BtCsvE: JRadioButton
    private val BtCsvEG: JRadioButton
    private val BtXmp: JRadioButton
    private val BtOut: JRadioButton
    private val BtPfmt: JRadioButton
    private val BtEffDefine: JRadioButton
    private val BtEffToutes: JRadioButton
    private val BtEffGroupe: JRadioButton
    private val BtEffSauve: JRadioButton
    private val BtCoord: JRadioButton
    private val comboCoord: JComboBox<String>
    private val BtMap: JRadioButton
    private val comboMap: JComboBox<String>
    private val BtMapOnglet: JRadioButton
    private val BtMapWin: JRadioButton
    private val BtGpsPaste: JRadioButton
    private val GpsPasteCoord: JTextField
    private val BtGpx: JRadioButton
    private val comboGpx: JComboBox<String>
    private val chkDateGps: JCheckBox
    private val BtList: JRadioButton
    private val BtDateFmt: JRadioButton
    private val BtVer: JRadioButton
    private val BtAide: JRadioButton
    private val BtApropos: JRadioButton
    private val LangButton: JRadioButton
    private val EnglishButton: JRadioButton
    private val BtDocLocale: JRadioButton
    private val BtDocWeb: JRadioButton
    private val comboNavig: JComboBox<String>
    private val BtOriDelete: JRadioButton
    private val BtOriRestore: JRadioButton
    private val BtOriCreate: JRadioButton
    private val BtOriIgnore: JRadioButton
    private val ChkFenetre: JCheckBox
    private val ChkConsole: JCheckBox
    private val ChkG00: JCheckBox
    private val ChkG01: JCheckBox
    private val ChkG02: JCheckBox
    private val ChkG05: JCheckBox
    private val ChkToutes: JCheckBox
    private val ChkExif: JCheckBox
    private val ChkIptc: JCheckBox
    private val ChkXmp: JCheckBox
    private val ChkJfif: JCheckBox
    private val ChkMwg: JCheckBox
    private val ChkCompo: JCheckBox
    private val ChkFile: JCheckBox
    private val ChkIcc: JCheckBox
    private val ChkImage: JCheckBox
    private val ChkLoc: JCheckBox
    private val ChkTime: JCheckBox
    private val sCheckbox: JCheckBox
    private val aCheckbox: JCheckBox
    private val uCheckbox: JCheckBox
    private val langCheckbox: JCheckBox
    private val nCheckbox: JCheckBox
    private val rCheckbox: JCheckBox
    private val vCheckbox: JCheckBox
    private val PCheckbox: JCheckBox
    private val qCheckbox: JCheckBox
    private val delimCheckbox: JCheckBox
    private val extCheckbox: JCheckBox
    private val txtCheckbox: JCheckBox
    private val comboAffect: JComboBox<String>
    /**
     * This starts at 0, the first row.
     */
    private var ligneActive: Int = 0
    private lateinit var task: String

    //fenetre et panel en mode modif multi
    private val fenetre: JFrame
    private val panelFenetre: JPanel
    private val gbcMM: GridBagConstraints
    private val boutonAnnulerMM: JButton
    private val boutonOkMM: JButton
    private val boutonEnregistrerMM: JButton
    private val boutonOuvrirMM: JButton
    private val boutonEffacerMM: JButton
    private val boutonEffaceLigneMM: JButton
    private val boutonAjouterMM: JButton


    private val groupe_exif: JMenu
    private val exif_12: JMenuItem
    private val groupe_iptc: JMenu
    private val iptc_11: JMenuItem
    private val groupe_xmp: JMenu
    private val xmp_13: JMenuItem
    private val groupe_mwg: JMenu
    private val mwg_11: JMenuItem
    private val groupe_gps: JMenu
    private val gps_38: JMenuItem
    private val groupe_date: JMenu
    private val date_17: JMenuItem
    private val groupe_file: JMenu
    private val formatDate: DateTimeFormatter
    /**
     * This is a val, so the row capacity is fixed once assigned. The arrays sized from it cannot
     * grow afterwards.
     */
    private val totalLignes: Int
    /**
     * The rows are arrays of nullable fields, so a cell can be null until its JTextField is
     * created. Callers must null-check or fill every cell first.
     */
    private val tableau: Array<Array<JTextField?>>
    /**
     * This starts at 0 and is mutable, unlike totalLignes.
     */
    private var nbLignes: Int = 0
    private lateinit var chaine: String
    private val panelChoisir: JPanel
    private val panelTableau: JPanel
    private val panelTitreTableau: JPanel
    private val panelBas: JPanel
    /**
     * Entries are nullable, so a row panel can be null until it is built. Read these with the same
     * care as the tableau cells.
     */
    private val panelsLignes: Array<JPanel?>
    private val panelEffacerChoisir: JPanel
    private val panelEffacerListe: JPanel
    private val boutonSelectEC: JButton
    private val boutonOkEC: JButton
    private val boutonAnnulerEC: JButton
    private val ListeEC: JTextField
    private val BtOptionP: JRadioButton
    private val panelExporterChoisir: JPanel
    private val panelExporterListe: JPanel
    private val boutonSelectEx: JButton
    private val boutonOkEx: JButton
    private val boutonAnnulerEx: JButton
    private val ListeEx: JTextField

    private val boutonInit: JButton
    private val boutonUndo: JButton
    private val boutonOK: JButton

    private val boutonFermer: JButton
    private val boutonEffaceFichiers: JButton
    private val boutonEnregisterSous: JButton
    private val boutonFermerResultat: JButton
    private val boutonOKEnregistrer: JButton

    // Composants graphiques en global
    private val panelPrincipal: JPanel
    /**
     * This GridBagConstraints belongs to the main window. gbcMM is a separate one for the
     * multi-edit window, so changes to one do not leak into the other's layout.
     */
    private val gbc: GridBagConstraints
    private val ligne1: JPanel
    private val panelAfficheCommande: JPanel
    private val panelFichiers: JPanel
    private val panelChoix: JPanel
    private val panelParam: JPanel
    private val ligne2: JPanel
    private val panelDepose: JPanel
    private val panelDepZone: JPanel
    private val panelDepAfficheFichiers: JPanel
    private val panelDepBouton: JPanel
    private val panelFiltre: JPanel
    private val panelTraitement: JPanel
    private val panelZoneModif: JPanel

    private val panelConsulter: JPanel
    private val panelModifier: JPanel
    private val panelExporter: JPanel
    private val panelImporter: JPanel
    private val panelEffacer: JPanel
    private val panelGeoloc: JPanel
    private val panelAutres: JPanel
    private val panelGroupe: JPanel
    private val panelOptions: JPanel

    private val ligne4: JPanel
    private val panelCible: JPanel
    private val panelOperation: JPanel
    private val panelSource: JPanel

}
