import java.awt.Color
import javax.swing.JButton
import javax.swing.JCheckBox
import javax.swing.JComboBox
import javax.swing.JFrame
import javax.swing.JLabel
import javax.swing.JMenu
import javax.swing.JRadioButton
import javax.swing.JTextField
import javax.swing.UIManager

/**
 * Builds the exiftool command line shown in commandeExiftool from the current panel state; CC is
 * called with the task name and the text of that field is what later runs.
 */
class InterfaceExifTool: JFrame() {
    private lateinit var q: String
    private lateinit var commandeExiftool: JTextField
    private lateinit var sousTache: String
    private var uniqueCoord: String? = null
    private lateinit var aj: String
    private lateinit var optionsG: String
    private var Xsizefenetre: Int = 0
    private var Ysizefenetre: Int = 0
    private lateinit var cheminCourant: String
    private lateinit var navigateur: String
    private lateinit var cheminDoc: String
    private lateinit var commands: MutableList<String>
    private lateinit var filePathList: List<String>
    private lateinit var ImportSourceFile: String
    private lateinit var comboFiltrage: JComboBox<String>
    private lateinit var choixFiltrage: String
    private lateinit var metaFiltrage: JTextField
    private lateinit var comboOperateur: JComboBox<String>
    private lateinit var operateurFiltrage: JTextField
    private lateinit var valeurFiltrage: JTextField
    private lateinit var filtreIF: String
    private lateinit var dossierCopieExport: JTextField
    private lateinit var dossierCopieEffacer: JTextField
    private lateinit var FondDepot: JLabel
    private lateinit var fileList: JTextField
    private var nombreObjet: Int = 0
    private lateinit var ChkFiltre: JCheckBox
    private lateinit var BtGmaj: JRadioButton
    private lateinit var BtGmin: JRadioButton
    private lateinit var BtDefineM:JRadioButton
    private lateinit var BtUseArgs : JRadioButton
    private lateinit var BtTransfert : JRadioButton
    private lateinit var comboArgs : JComboBox<String>
    private lateinit var choixArgs : String
    private lateinit var argsFile : String
    private lateinit var BtTffM :JRadioButton
    private lateinit var BtCsvI :JRadioButton
    private lateinit var BtTffI :JRadioButton
    private lateinit var BtCsvE :JRadioButton
    private lateinit var BtCsvEG:JRadioButton
    private lateinit var BtXmp:JRadioButton
    private lateinit var BtOut:JRadioButton
    private lateinit var BtPfmt:JRadioButton
    private lateinit var BtEffDefine : JRadioButton
    private lateinit var BtEffToutes :JRadioButton
    private lateinit var BtEffGroupe :JRadioButton
    private lateinit var BtEffSauve :JRadioButton
    private lateinit var BtCoord :JRadioButton
    private lateinit var comboCoord : JComboBox<String>
    private lateinit var BtMap:JRadioButton
    private lateinit var comboMap : JComboBox<String>
    private lateinit var BtGpsPaste:JRadioButton
    private lateinit var GpsPasteCoord: JTextField
    private lateinit var BtGpx : JRadioButton
    private lateinit var comboGpx : JComboBox<String>
    private lateinit var chkDateGps : JCheckBox
    private lateinit var BtList : JRadioButton
    private lateinit var BtVer : JRadioButton
    private lateinit var BtAide : JRadioButton
    private lateinit var BtDocLocale : JRadioButton
    private lateinit var BtDocWeb : JRadioButton
    private lateinit var BtOriDelete : JRadioButton
    private lateinit var BtOriRestore : JRadioButton
    private lateinit var BtOriCreate : JRadioButton
    private lateinit var BtOriIgnore : JRadioButton
    private lateinit var ChkG00:JCheckBox
    private lateinit var ChkG01:JCheckBox
    private lateinit var ChkG02:JCheckBox
    private lateinit var ChkG05:JCheckBox
    private lateinit var ChkToutes: JCheckBox
    private lateinit var ChkExif : JCheckBox
    private lateinit var ChkXmp : JCheckBox
    private lateinit var nCheckbox : JCheckBox
    private  lateinit var rCheckbox : JCheckBox
    private lateinit var qCheckbox : JCheckBox
    private  lateinit var extCheckbox : JCheckBox
    private lateinit var groupe_file : JMenu
    private lateinit var chaine:String
    private lateinit var ListeEC:JTextField
    private lateinit var BtOptionP:JRadioButton
    private lateinit var ListeEx:JTextField
    private lateinit var boutonInit:JButton
    private lateinit var boutonUndo:JButton
    private lateinit var boutonOK: JButton

    /*---------------------------------------------------------------------*/
    fun CC(tache: String) {
        // With "ignore original" chosen no backup copy is kept, so undo is turned off; nothing in
        // this method turns it back on.
        if (BtOriIgnore.isSelected) boutonUndo.isEnabled = false
        boutonOK.isEnabled = true // on réactive le bouton pour le rétablir si inactivé plus loin
        // With no files dropped, OK stays off and the drop zone turns red, except for "Autres"
        // whose commands (help, version, lists) need no file.
        if (filePathList.isEmpty()) {
            boutonOK.isEnabled = false
            FondDepot.foreground = Color(200, 0, 0)
            if (tache == "Autres") boutonOK.isEnabled = true
        } else {
            boutonOK.isEnabled = true
            FondDepot.foreground = Color(110,110,110)
        } // depot de fichier(s)
        // Reset on every call; "Geoloc" sets it to "console" when the command has already been run
        // and replaced by a follow-up command, so file paths must not be appended again.
        sousTache = ""
        var copie = ""
/* ---------------------------------------------------------------------
           TraitementS Partagés par plusieurs paneaux de tâche
---------------------------------------------------------------------- */
        if (ChkFiltre.isSelected) {
            (when (choixFiltrage as String) {
                "If not" -> {
                    comboOperateur.setEnabled(true)
                    valeurFiltrage.setEnabled(true)
                    // q wraps the whole condition and single quotes wrap the value. With q a
                    // double quote, Model, "eq" and "X" give: -if "not $Model# eq 'X'". The "#"
                    // suffix makes exiftool compare the unconverted value.
                    filtreIF = "-if $q" + "not \$" + metaFiltrage.text + "# " + operateurFiltrage.text + " '" + valeurFiltrage.text + '\'' + q
                }
                "IF" -> {
                    comboOperateur.setEnabled(true)
                    valeurFiltrage.setEnabled(true)
                    filtreIF = "-if $q\$" + metaFiltrage.text + "# " + operateurFiltrage.text + " '" + valeurFiltrage.text + '\'' + q
                }
                "If !Defined" -> {
                    comboOperateur.setEnabled(false)
                    valeurFiltrage.setEnabled(false)
                    // The defined tests take no operator or value, so those fields are turned off.
                    filtreIF = "-if $q" + "!defined \$" + metaFiltrage.text + q
                }
                "If Defined" -> {
                    comboOperateur.setEnabled(false)
                    valeurFiltrage.setEnabled(false)
                    filtreIF = "-if $q" + "defined \$" + metaFiltrage.text + q
                }
                else -> {}
            })
        } else {
            filtreIF = ""
            comboFiltrage.setEnabled(false)
            metaFiltrage.setEnabled(false)
            comboOperateur.setEnabled(false)
            valeurFiltrage.setEnabled(false)
        }
        if (BtTransfert.isSelected()) {
            comboArgs.isEnabled = true
            // A choice with no matching branch keeps the argsFile of a former call.
            when (choixArgs) {
                "exif2xmp" -> {
                    // The path is relative and written with backslashes, so it resolves only when
                    // exiftool runs from the program folder on Windows.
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
        // The grey shade only signals whether a file list has been entered.
        if (fileList.getText() == "") fileList.setBackground(Color(238, 238, 238))
        else fileList.setBackground(Color(220, 220, 220))// devient gris
        boutonInit.setForeground(UIManager.getColor("Button.foreground"))
        dossierCopieEffacer.isEnabled = BtEffSauve.isSelected
        dossierCopieExport.isEnabled = BtOut.isSelected
        GpsPasteCoord.setEnabled(BtGpsPaste.isSelected)

/* ---------------------------------------------------------------------
             Traitements Spécifiques à chaque branche
----------------------------------------------------------------------  */
        groupe_file.isVisible = true
        // Default window size for the result; branches below overwrite it, and the last assignment
        // reached wins.
        Xsizefenetre = 480
        Ysizefenetre = 440
        when (tache) {
            "Exporter" -> {
                // Every branch starts from an empty list because commands is shared between tasks
                // and calls; the pieces each end in a space so that joinToString("") yields a
                // valid line.
                commands.clear()
                commands.add("exiftool $filtreIF ")
                if (BtOut.isSelected()) {
                    if (extCheckbox.isSelected) commands.add("-ext jpg ")
                    if (rCheckbox.isSelected && rCheckbox.isEnabled) commands.add("-r ")
                    // Writing into the current folder would clash with the source names, so
                    // "_copie" is added before the extension. With dossierCopieExport "C:\out" and
                    // q a double quote: -o "C:\out\%f.%e", or "%f_copie.%e" when it is
                    // cheminCourant.
                    copie = if(dossierCopieExport.text == cheminCourant) "_copie" else ""
                    // An empty target folder blocks OK; a non-empty one only re-enables it when
                    // files are present.
                    if (dossierCopieExport.text == "") boutonOK.isEnabled = false
                    else if (filePathList.isNotEmpty()) boutonOK.isEnabled = true
                    commands.add("-o $q${dossierCopieExport.text}\\%f$copie.%e$q ")
                } else {
                    ExiftoolOptions()
                    if (BtCsvE.isSelected) {
                        // A "$" in the tag list would be read as a variable, so it becomes "-",
                        // the form exiftool expects for tag names.
                        ListeEx.text = ListeEx.text.replace('$', '-') // pour supprimer les interdits dans la ligne CSV
                        // A trailing space is kept so the next piece does not stick to the last
                        // tag.
                        commands.add(if (ListeEx.text.endsWith(" ")) ListeEx.text else "${ListeEx.text} ")
                        commands.add("-Csv ")
                    }
                    if (BtCsvEG.isSelected) {
                        // optionsG holds the -G/-g options last built in "Consulter"; it is empty
                        // or stale until that task has run.
                        commands.add(optionsG)
                        ListeEx.text = ListeEx.text.replace('$', '-') // pour supprimer les interdits dans la ligne CSV
                        commands.add(if (ListeEx.text.endsWith(" ")) ListeEx.text else "${ListeEx.text} ")
                        commands.add("-Csv ")
                    }
                    if (BtOptionP.isSelected) {
                        // les tags "-Tag" deviennent des variables "$Tag" pour le format -p
                        var texte = ListeEx.text
                        // Turns "-Make -Model" into "$Make $Model" for -p. Only a leading dash and
                        // dashes after a space are changed, so "-" inside a name stays.
                        if (texte.startsWith("-")) texte = '$' + texte.substring(1)
                        ListeEx.text = texte.replace(" -", " $")
                        commands.add("-p " + q + ListeEx.text + q + ' ')
                    }
                    if (BtXmp.isSelected) {
                        // The XMP export forces the XMP group alone before the group options are
                        // added.
                        ChkXmp.isSelected = true
                        ChkToutes.isSelected = false
                        aj = ""
                        ExiftoolPlusieursGroupes(aj)
                    }
                    // Same test as just above: ExiftoolPlusieursGroupes runs twice for an XMP
                    // export, once after the checkboxes are forced.
                    if (BtXmp.isSelected()) {
                        aj = ""
                        ExiftoolPlusieursGroupes(aj)
                        // %d%f.xmp writes each sidecar next to its source image, with the same
                        // base name.
                        commands.add("-o $q" + "%d%f.xmp" + q + ' ')
                    }
                    if (BtPfmt.isSelected()) {
                        aj = ""
                        ExiftoolPlusieursGroupes(aj)
                        commands.add("-p " + q + "default.fmt" + q + ' ')
                    }
                }
                // File paths go last so that every option applies to all of them.
                for (filePath in filePathList) commands.add("$q$filePath$q ") // traitement commun
                commandeExiftool.text = commands.joinToString("")
            }
            "Modifier" -> {
                commands.clear()
                commands.add("exiftool $filtreIF ") // identiques à tout les paneaux si selectionnés
                // With an argument file, options before -Common_Args are read from that file and
                // those after it apply to each command in it.
                if (BtUseArgs.isSelected()) {
                    commands.add("-@ ")
                    commands.add("$q$ImportSourceFile$q ")
                    // An empty source path blocks OK; OK is only turned back on when files are
                    // also present.
                    if (ImportSourceFile == "") boutonOK.isEnabled = false
                    else if (filePathList.isNotEmpty()) boutonOK.isEnabled = true
                    commands.add("-Common_Args ")
                }
                ExiftoolOptions()
                if (BtTffM.isSelected()) {
                    commands.add("-TagsfromFile ")
                    commands.add("$q$ImportSourceFile$q ")
                    if (ImportSourceFile == "") boutonOK.isEnabled = false
                    else if (filePathList.isNotEmpty()) boutonOK.isEnabled = true
                    aj = ""
                    ExiftoolPlusieursGroupes(aj)
                }
                // chaine is added as written; it must end in a space, or the next piece joins it.
                if (BtDefineM.isSelected()) commands.add(chaine)
                if (BtTransfert.isSelected()) commands.add(argsFile)
                // Delete and restore of originals need only a small result window.
                if (BtOriDelete.isSelected()) {
                    commands.add("-delete_original ")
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
                    // No space after "=": -Csv= and the quoted file must form a single argument.
                    commands.add("-Csv=")
                    commands.add("$q$ImportSourceFile$q ")
                    if (ImportSourceFile == "") boutonOK.isEnabled = false
                    else if (filePathList.isNotEmpty()) boutonOK.isEnabled = true
                }
                aj = ""
                ExiftoolPlusieursGroupes(aj)
                for (filePath in filePathList) commands.add("$q$filePath$q ")
                commandeExiftool.text = commands.joinToString("")
            }
            "Effacer" -> {
                commands.clear()
                Xsizefenetre = 480
                Ysizefenetre = 200
                commands.add("exiftool $filtreIF ")
                ExiftoolOptions()
                // Quoted so the shell passes -all:all= as one argument.
                if (BtEffToutes.isSelected) commands.add("$q-all:all=$q ")
                if (BtEffGroupe.isSelected()) {
                    aj = "="
                    ExiftoolPlusieursGroupes(aj)
                    // Erasing by group with "all" selected is refused, which keeps a blanket erase
                    // on the BtEffToutes path.
                    if (ChkToutes.isSelected()) boutonOK.isEnabled = false
                }
                if (BtEffDefine.isSelected()) commands.add(ListeEC.text)
                if (BtEffSauve.isSelected()) {
                    // Same "_copie" rule as for export, against dossierCopieEffacer.
                    copie = if(dossierCopieEffacer.text == cheminCourant) "_copie" else ""
                    if (dossierCopieEffacer.text == "") boutonOK.isEnabled = false
                    else boutonOK.isEnabled = true
                    commands.add("-o $q${dossierCopieEffacer.text}\\%f$copie.%e$q ")
                    if (ChkToutes.isSelected()) commands.add("$q-all:all=$q ")
                    else {
                        aj = "="
                        ExiftoolPlusieursGroupes(aj)
                    }
                }
                for (filePath in filePathList) commands.add("$q$filePath$q ")
                commandeExiftool.text = commands.joinToString("")
            }
            "Consulter" -> {
                commands.clear()
                // Cleared here so that a run without -G or -g leaves no options for the CSV export
                // by group.
                optionsG = ""
                commands.add("exiftool $filtreIF ")
                ExiftoolOptions()
                // Group digits are appended with no space, giving e.g. "-G:0:1 "; the same string
                // is kept in optionsG for reuse by the export.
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
                aj = ""
                ExiftoolPlusieursGroupes(aj)
                if (ChkToutes.isSelected()) Ysizefenetre = 600
                // Three tags or more need the tall window; this test comes after the "all tags"
                // test, so 800 beats 600.
                if (nombreObjet >= 3) Ysizefenetre = 800 // quand plusieurs tags
                for (filePath in filePathList) commands.add("$q$filePath$q ")
                commandeExiftool.text = commands.joinToString("")
            }
            "Autres" -> {
                // Forces the neutral colour, since "Autres" runs without files.
                FondDepot.foreground = Color(110,110,110)
                if (BtDocLocale.isSelected) {
                    cheminDoc = "file:///${cheminCourant.replace("\\", "/")}/ExiftoolComplements/html/"
                }
                if (BtDocWeb.isSelected) cheminDoc = "https://exiftool.org/"
                if (BtList.isSelected) {
                    Xsizefenetre = 490
                    Ysizefenetre = 800
                    commands.clear()
                    commands.add("exiftool ")
                    commands.add("-list ")
                    ExiftoolGroupe()
                    // Closes a quote that ExiftoolGroupe is expected to open, giving e.g. -list
                    // "XMP:all".
                    commands.add(":all$q ")
                    commandeExiftool.text = commands.joinToString("")
                }
                if (BtAide.isSelected) {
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
                if (BtMap.isSelected) {
                    // -n prints decimal degrees, as the map URLs need.
                    commands.add("-n -p $q\$GPSLatitude,\$GPSLongitude$q ")
                    for (filePath in filePathList) commands.add("$q$filePath$q ")
                    commandeExiftool.text = commands.joinToString("")
                    // Runs the coordinate query now; uniqueCoord is read right after as "lat,lon",
                    // and the field is then replaced by a browser launch.
                    ExifToolConsole()
                    sousTache = "console"
                    // A missing or non-numeric part turns into an empty string instead of text in
                    // the URL.
                    val uniqueLat = coordonneeNumerique(uniqueCoord?.substringBefore(",") ?: "")
                    val uniqueLon = coordonneeNumerique(uniqueCoord?.substringAfter(",") ?: "")
                    if (comboMap.selectedItem == "Google Maps") commandeExiftool.text =
                        "start $navigateur \"www.google.com/maps/place/$uniqueLat,$uniqueLon\""
                    else if (comboMap.selectedItem == "OpenStreetMap") commandeExiftool.text =
                        "start $navigateur \"www.openstreetmap.org/#map=12/$uniqueLat/$uniqueLon\""
                    else if (comboMap.selectedItem == "Geoportail") commandeExiftool.text =
                        "start $navigateur \"www.geoportail.gouv.fr/carte?c=$uniqueLon,$uniqueLat&z=15&l0=GEOGRAPHICALGRIDSYSTEMS.MAPS::GEOPORTAIL:OGC:WMTS(1)&permalink=yes\""
                }
                // This size applies from here on; it is overwritten when BtGpx is selected.
                Xsizefenetre = 480
                Ysizefenetre = 200
                if (BtCoord.isSelected) {
                    if (comboCoord.selectedItem == "Degrés décimaux") {
                        nCheckbox.isEnabled = true
                        ExiftoolOptions()
                        commands.add("-p $q\$FileName, \$GPSLatitude, \$GPSLongitude$q ")
                    } else if (comboCoord.selectedItem == "Degrés Minutes Secondes") {
                        // Degrees, minutes and seconds need the converted values, so -n, which
                        // would print numbers, is cleared.
                        nCheckbox.isSelected = false
                        ExiftoolOptions()
                        commands.add("-@ ExiftoolComplements\\arg_files\\degres.args ")
                        commands.add("-p $q\$FileName, \$GPSLatitude, \$GPSLongitude$q ")
                    } else if (comboCoord.selectedItem == "UTM : Zone, Abscisse Est, Ordonnée Nord") {
                        nCheckbox.isSelected = false
                        // -config must come before every other option, so the list is rebuilt with
                        // it first and the filter after.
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
                        // Track points are ordered by capture time so that the path runs in order.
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
                        // Runs the command to write the file, then the field becomes the command
                        // that opens temp.gpx.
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
                        // Splits "lat, lon" at the first comma. With no comma, both parts hold the
                        // whole text.
                        var coord = GpsPasteCoord.text.trim()
                        var lat = coord.substringBefore(",").trim()
                        var lon = coord.substringAfter(",").trim()
                        commands.add("-XMP:GPSLatitude=$lat -XMP:GPSLongitude=$lon ")
                    }
                    if (ChkExif.isSelected) commands.add("$q-Composite:GPSPosition=${GpsPasteCoord.text}$q ")
                    // With neither group chosen, the default is the composite position written
                    // through GPSPosition.
                    if (!ChkXmp.isSelected && !ChkExif.isSelected) commands.add("$q-Composite:GPSPosition=${GpsPasteCoord.text}$q ")
                    if (chkDateGps.isSelected) commands.add("-@ \"ExiftoolComplements\\arg_files\\GPSDateTime.args\" -Common_Args ")
                }
                // A command run already in "console" mode must keep its follow-up text, so files
                // are added only otherwise.
                if (sousTache != "console") {
                    for (filePath in filePathList) commands.add("$q$filePath$q ")
                    commandeExiftool.text = commands.joinToString("")
                }
            }
        }
    }// fin sub CC

    /**
     * Returns the trimmed text when it parses as a Double, else "". " 48.85 " gives "48.85"; "N48"
     * gives "".
     */
    private fun coordonneeNumerique(valeur: String): String {
        val v = valeur.trim()
        return if (v.toDoubleOrNull() != null) v else ""
    }

}
