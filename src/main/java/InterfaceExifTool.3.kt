import java.awt.CardLayout
import javax.swing.JCheckBox
import javax.swing.JComboBox
import javax.swing.JFrame
import javax.swing.JLabel
import javax.swing.JRadioButton
import javax.swing.JTextField

/**
 * Frame of the tool's Swing interface; the fields below hold its widgets and the state shared
 * between them, and only the fields and accessors are declared here.
 */
class InterfaceExifTool : JFrame() {

    var q: String
    var tache: String
    var sousTache: String
    var undo: String
    /**
     * Stays null until assigned, so readers must handle null; the other String fields are non-null
     * and must be set before first use.
     */
    var uniqueCoord: String? = null
    /**
     * Swaps the panels of the interface; each panel is reached through the CardLayout by its
     * registered name.
     */
    var carte: CardLayout
    var aj: String
    var cible: String
    var ttt: String
    var operateurModif: String
    var optionsG: String
    /**
     * Window position, count and size start at zero until assigned.
     */
    var Xfenetre: Int = 0
    var Yfenetre: Int = 0
    var Nbfenetre: Int = 0
    var Xsizefenetre: Int = 0
    var Ysizefenetre: Int = 0

    /**
     * Nullable like uniqueCoord: null until a browser is chosen.
     */
    var navigateur: String? = null
    var cheminDoc: String
    /**
     * Starts false.
     */
    var verrouille: Boolean = false
    var choixFiltrage: String
    var filtreIF: String
    var depotObjet: String
    /**
     * Starts at zero.
     */
    var nombreObjet: Int = 0
    var utilgroupe: Boolean = false
    var choixArgs: String
     var argsFile: String

    // Widgets
    val FondDepot: JLabel
    val comboFiltrage: JComboBox<String>
    var metaFiltrage: JTextField
    val comboOperateur: JComboBox<String>
    var operateurFiltrage: JTextField
    var valeurFiltrage: JTextField
    val comboArgs: JComboBox<String>

    val os: String
    /**
     * Nullable, so code using the current path must allow for null.
     */
    val cheminCourant: String?
    var nomDossierCopie: String

    // Checkbox filters
    val ChkFiltre: JCheckBox

    // Radio buttons and their options
    val BtConsulter: JRadioButton
    val BtModifier: JRadioButton
    val BtExporter: JRadioButton
    val BtImporter: JRadioButton
    val BtEffacer: JRadioButton
    val BtGeoloc: JRadioButton
    val BtAutres: JRadioButton
    val BtGnul: JRadioButton
    val BtGmaj: JRadioButton
    val BtGmin: JRadioButton
    val BtDefineM: JRadioButton
    val BtUseArgs: JRadioButton
    val BtTransfert: JRadioButton
    val BtTffM: JRadioButton
    val BtDefineI: JRadioButton
    val BtCsvI: JRadioButton
    val BtTffI: JRadioButton
    val BtCsvE: JRadioButton
    val BtCsvEG: JRadioButton
    val BtXmp: JRadioButton
    val BtOut: JRadioButton
    val BtPfmt: JRadioButton
    val BtEffDefine: JRadioButton
    val BtEffToutes: JRadioButton
    val BtEffGroupe: JRadioButton
    val BtEffSauve: JRadioButton
    val BtCoord: JRadioButton
    val comboCoord: JComboBox<String>
    val BtMap: JRadioButton
    val comboMap: JComboBox<String>
    val BtMapOnglet: JRadioButton
    val BtMapWin: JRadioButton
    val BtGpsPaste: JRadioButton
    val GpsPasteCoord: JTextField
    val BtGpx: JRadioButton
    val comboGpx: JComboBox<String>
    val chkDateGps: JCheckBox
    val BtList: JRadioButton
    val BtDateFmt: JRadioButton
    val BtVer: JRadioButton
    val BtAide: JRadioButton
    val BtApropos: JRadioButton
    val LangButton: JRadioButton
    val EnglishButton: JRadioButton
    val BtDocLocale: JRadioButton
    val BtDocWeb: JRadioButton
    val comboNavig: JComboBox<String>
    val BtOriDelete: JRadioButton
    val BtOriRestore: JRadioButton
    val BtOriCreate: JRadioButton
    val BtOriIgnore: JRadioButton
    val ChkFenetre: JCheckBox
    val ChkConsole: JCheckBox
    val ChkG00: JCheckBox
    val ChkG01: JCheckBox
    val ChkG02: JCheckBox
    val ChkG05: JCheckBox

    // Public access to the private checkboxes
    val chkToutes: JCheckBox get() = ChkToutes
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
     * Explicit getters returning the sCheckbox and aCheckbox instances themselves.
     */
    fun getSCheckbox(): JCheckBox = sCheckbox
    fun getACheckbox(): JCheckBox = aCheckbox
}
