import java.awt.BorderLayout
import java.awt.Color
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.Properties
import javax.swing.JButton
import javax.swing.JCheckBox
import javax.swing.JFileChooser
import javax.swing.JFrame
import javax.swing.JMenu
import javax.swing.JOptionPane
import javax.swing.JPanel
import javax.swing.JRadioButton
import javax.swing.JScrollPane
import javax.swing.JTextArea
import javax.swing.JTextField
import javax.swing.text.DefaultHighlighter

class InterfaceExifTool : JFrame() {

    /**
     * This path is relative, so config.properties is read and written in the process working
     * directory.
     */
    private val configFile = File("config.properties")
    private var fichierSelectionne: File? = null

    // Ces variables gèrent la communication entre les fiches et les groupes du menu (Toolbar)
    private val config: Properties = chargerConfig()
    lateinit var msg: Properties
    private var cible = ""
    private var operateurModif = ""
    private var cheminDoc = ""
    private var ImportSourceFile = ""
    private lateinit var BtCsvE: JRadioButton
    private lateinit var BtCsvEG: JRadioButton
    private lateinit var ChkToutes: JCheckBox
    private lateinit var ChkExif: JCheckBox
    private lateinit var ChkIptc: JCheckBox
    private lateinit var ChkXmp: JCheckBox
    private lateinit var ChkMwg: JCheckBox
    private lateinit var ChkFile: JCheckBox
    private lateinit var ChkLoc: JCheckBox
    private lateinit var ChkTime: JCheckBox
    private var ligneActive = 0
    private var task = ""

    private lateinit var groupe_exif: JMenu
    private lateinit var groupe_iptc: JMenu
    private lateinit var groupe_xmp: JMenu
    private lateinit var groupe_mwg: JMenu
    private lateinit var groupe_gps: JMenu
    private lateinit var groupe_date: JMenu
    private lateinit var groupe_file: JMenu
    private lateinit var tableau: Array<Array<JTextField>>
    private lateinit var ListeEC: JTextField
    private lateinit var BtOptionP: JRadioButton
    private lateinit var ListeEx: JTextField

    // --------------------------------------------------
    // Fonction principale de sélection du fichier photo

    fun selectFichier() {
        // The path is cleared first, so cancelling the dialog leaves ImportSourceFile empty rather
        // than keeping an earlier choice.
        ImportSourceFile = ""
        val chooser = JFileChooser().apply {
            dialogTitle = "Sélectionner un fichier photo"
            fileSelectionMode = JFileChooser.FILES_ONLY
            currentDirectory = File(chargerDernierDossier())
        }
        val returnValue = chooser.showOpenDialog(null)

        if (returnValue == JFileChooser.APPROVE_OPTION) {
            ImportSourceFile = chooser.selectedFile.absolutePath
            fichierSelectionne = chooser.selectedFile

            // A file chosen at a filesystem root has no parent, so an empty string is stored
            // instead of null.
            val dossier = fichierSelectionne?.parent ?: ""
            sauvegarderDernierDossier(dossier)

            println("Fichier modèle sélectionné : $ImportSourceFile")
        }
    }

    // --------------------------------------------------
    // Commande principale permettant d'enregistrer le fichier de commande
    // élaboré par le travail de l'utilisateur

    private fun enregistrerTexte(texte: String) {
        val chooser = JFileChooser()
        // The dialog title falls back to a French default when msg has no label.
        val LabelEnregistrer = msg.getProperty("boutonEnregistrer.label") ?: "Enregistrer sous..."
        chooser.dialogTitle = LabelEnregistrer

        val returnValue = chooser.showSaveDialog(null)
        if (returnValue == JFileChooser.APPROVE_OPTION) {
            val fichier = chooser.selectedFile
            try {
                // writeText replaces any existing content of the chosen file.
                fichier.writeText(texte)
                println("Fichier enregistré : ${fichier.absolutePath}")
            } catch (e: IOException) {
                // A write failure is only printed, and the user is not shown a dialog.
                println("Erreur lors de l'enregistrement : ${e.message}")
            }
        }
    }

    // --------------------------------------------------
    // Surligne en jaune toutes les occurrences du texte recherché, sans tenir compte de la casse

    fun surlignerOccurrences(textArea: JTextArea, texteRecherche: String) {
        val highlighter = textArea.highlighter
        // Old highlights are cleared first, so only matches from the current search remain.
        highlighter.removeAllHighlights()
        val document = textArea.document
        val texte = document.getText(0, document.length)
        val motif = texteRecherche.lowercase()
        var index = texte.lowercase().indexOf(motif, 0)
        // An empty pattern would match at every index. This check stops the search before the loop
        // runs.
        if (index == -1 || motif.isEmpty()) {
            JOptionPane.showMessageDialog(textArea, "Texte non trouvé.")
            return
        }
        while (index >= 0) {
            highlighter.addHighlight( index, index + texteRecherche.length,
                DefaultHighlighter.DefaultHighlightPainter(Color.YELLOW)
            )
            // The search restarts one character after the previous match, so overlapping matches
            // are all highlighted. For example, "aa" in "aaa" is highlighted at 0 and at 1.
            index = texte.lowercase().indexOf(motif, index + 1)
        }
    }

    // --------------------------------------------------
    // Chargement et sauvegarde de la configuration utilisateur

    fun chargerConfig(): Properties {
        val prop = Properties()
        if (configFile.exists()) {
            FileInputStream(configFile).use { prop.load(it) }
        }
        return prop
    }
    fun sauvegarderConfig(prop: Properties) {
        FileOutputStream(configFile).use { prop.store(it, "Configuration utilisateur") }
    }
    fun chargerDernierDossier(): String {
        val prop = Properties()
        // Without a saved folder, the chooser opens in the user's home directory.
        return config.getProperty("dernierDossier", System.getProperty("user.home"))
    }
    fun sauvegarderDernierDossier(dossier: String) {
        // Each new folder is written to disk at once, so the choice survives a restart.
        config["dernierDossier"] = dossier
        sauvegarderConfig(config)
    }

    // --------------------------------------------------
    // Appel des différents fichiers HTML contenus dans le dossier Doc
    // En cas de soucis de navigateur, il suffit de modifier la ligne :
    // Runtime.getRuntime().exec("cmd /c start firefox \"$lien\"")

    fun ouvrirNavigateur(lienRecu: String) {

        val os = System.getProperty("os.name").lowercase()
        // The received name is appended directly to cheminDoc, so cheminDoc must end with its
        // separator.
        val lien = cheminDoc + lienRecu

        try {
            when {
                // The operating system is told apart by its name: "win" opens Firefox through cmd,
                // "mac" uses open, and everything else uses xdg-open.
                os.contains("win") -> {
                    Runtime.getRuntime().exec("cmd /c start firefox \"$lien\"") }
                os.contains("mac") -> { Runtime.getRuntime().exec("open $lien") }
                else -> {              Runtime.getRuntime().exec("xdg-open $lien") }
            }
        } catch (e: IOException) { e.printStackTrace() }
    }

    // --------------------------------------------------
    // ici, gestion des fichiers d'information (bouton A)

    private fun About(){

        // A built-in French title is used when the loaded messages have no entry.
        var LabelE = (msg.getProperty("fenetreAbout.label"))
        if (LabelE == null) {LabelE ="A propos de CCExiftool "}

        val fenetre = JFrame(LabelE)
        fenetre.setSize(650, 400)
        fenetre.defaultCloseOperation = JFrame.DISPOSE_ON_CLOSE

        val textArea = JTextArea().apply {
            isEditable = true
        }
        val scrollPane = JScrollPane(textArea)
        val labelFermer = msg.getProperty("boutonFermer.label", "Fermer")
        val boutonFermer = JButton(labelFermer).apply {
            addActionListener { fenetre.dispose() }
        }
        val panelBas = JPanel().apply {
            add(boutonFermer)
        }
        fenetre.layout = BorderLayout()
        fenetre.add(scrollPane, BorderLayout.CENTER)
        fenetre.add(panelBas, BorderLayout.SOUTH)
        fenetre.isVisible = true
        var aptitre = (msg.getProperty("fenetreAbout.titre"))
        if (aptitre == null) {aptitre =" Constructeur de Commandes ExifTool V5.2.9 (CCExifTool)\n"}
        textArea.append(aptitre)
        val aproposBrut = msg.getProperty("fenetreAbout.texte")
        // This turns the two-character sequence backslash plus n into real line breaks, so the
        // text can be kept on one line in the properties file.
        val apropos = aproposBrut.replace("\\n", "\n")
        textArea.append(apropos)
    }

    private fun DateFmt(){

        var LabelE = (msg.getProperty("fenetreDateFmt.label"))
        if (LabelE == null) {LabelE ="Formats de date "}

        val fenetre = JFrame(LabelE)
        fenetre.setSize(650, 800)
        fenetre.defaultCloseOperation = JFrame.DISPOSE_ON_CLOSE

        val textArea = JTextArea().apply {
            isEditable = true
        }
        val scrollPane = JScrollPane(textArea)
        val labelFermer = msg.getProperty("boutonFermer.label", "Fermer")
        val boutonFermer = JButton(labelFermer).apply {
            addActionListener { fenetre.dispose() }
        }
        val panelBas = JPanel().apply {
            add(boutonFermer)
        }
        fenetre.layout = BorderLayout()
        fenetre.add(scrollPane, BorderLayout.CENTER)
        fenetre.add(panelBas, BorderLayout.SOUTH)
        fenetre.isVisible = true
        var aptitre = (msg.getProperty("fenetreDateFmt.titre"))
        if (aptitre == null) {aptitre =" Formats de date "}
        textArea.append(aptitre)
        val DocDateFmtBrut = msg.getProperty("fenetreDateFmt.texte")
        // This is the same conversion of literal backslash-n into line breaks as in About.
        val DocDateFmt = DocDateFmtBrut.replace("\\n", "\n")
        textArea.append(DocDateFmt)
    }

    // --------------------------------------------------
    // gestion des menus, seuls s'affichent les utiles !

    private fun ajusteMenu(){
        // application automatique des filtres
        if (ChkToutes.isSelected) {
            // dans la partie : [ ] Toutes sauf celles cochées
            groupe_exif.isVisible = true
            groupe_iptc.isVisible = true
            groupe_xmp.isVisible = true
            groupe_mwg.isVisible = true
            groupe_gps.isVisible = true
            groupe_date.isVisible = true
            groupe_file.isVisible = true
        } else {
            // Otherwise each menu follows its own checkbox. Note that the GPS menu follows ChkLoc
            // and the date menu follows ChkTime.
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
        // the source in column 2. Clicking a tag fills the column chosen by task, while task
        // "oper" writes operateurModif into column 1.
        if (task == "dest") {
            // Gestion des tags de destination
            if (cible == "-\$Now" ) return // on ne sait pas saisir cette instruction sur les dest

            if (cible == "-Composite:GPSDateTime") return // INTERDIT

            if (cible == "-SubSecDateTimeOriginal") return // INTERDIT

            if (cible == "FileSequence") return // INTERDIT
            tableau[ligneActive][0].text = cible // on n'a qu'à cliquer sur la valeur
            // The operator is set to "=" only when the column is empty, so an operator the user
            // already chose is kept.
            if (tableau[ligneActive][1].text == ""){tableau[ligneActive][1].text = "="}
        }

        if (task == "source") {
            // A value without a leading dash is copied into the source column unchanged, and the
            // operator is left alone.
            if (!cible.startsWith("-")) {
                // cas des fonction execptionnelles
                tableau[ligneActive][2].text = cible
            } else {
            // These two tags are never used as a source.
            if (cible == "-File:TestName" ) return // on ne met pas le nom dans l'autre
            if (cible == "-AllDates" ) return // on ne met pas le nom dans l'autre
            // Source tags lose their leading dash, and the assignment operator turns into its copy
            // form: "=" or empty becomes "<", "+=" becomes "+<" and "-=" becomes "-<". For
            // example, "-EXIF:Model" with "=" gives "EXIF:Model" with "<".
            tableau[ligneActive][2].text = cible.substring(1) // le signe - est tombé
            if (tableau[ligneActive][1].text == ""){tableau[ligneActive][1].text = "<"}
            if (tableau[ligneActive][1].text == "="){tableau[ligneActive][1].text = "<"}
            if (tableau[ligneActive][1].text == "+=") {tableau[ligneActive][1].text = "+<"}
            if (tableau[ligneActive][1].text == "-=") {tableau[ligneActive][1].text = "-<"}
            }
        }
        if (task == "oper") { tableau[ligneActive][1].text = operateurModif }

        // EFFACE
        if (task == "efface") {
            // Suppression d'une métadonnée seulement
            if (cible in setOf(
                    "-File:TestName", "-\$Now", "-File:CreateDate",
                    "-File:ModifyDate", "-AllDates", "FileSequence")) return // INTERDIT
            // This appends the tag followed by "=" and a space, for example "-XMP:Title= ", so
            // each deletion stays separate in the list.
            ListeEC.text += "$cible= " // pour avoir la syntaxe complète
        }

        // EXTRACT
        if (task == "exporte") {
            // These two tags add nothing to either export list.
            if (cible == "-File:TestName" ) return // on ne remonte pas le bouton du dessus
            if (cible == "-AllDates" ) return // on ne remonte pas le bouton du dessus
            // With BtOptionP selected, the dash is replaced by "$", so "-EXIF:Model" becomes
            // "$EXIF:Model ". "-$Now" only loses its dash and becomes "$Now ".
            if (BtOptionP.isSelected) {
                if (cible == "-\$Now" ) {ListeEx.text += cible.substring(1)+" " // on jette le tiret
                } else ListeEx.text += "\$"+cible.substring(1)+" " // on jette le tiret
            }
            // These returns come after the BtOptionP branch, so FileSequence and $Now can still go
            // into that format list but never into the CSV list.
            if (cible == "FileSequence" ) return // NICHT MEGLIO
            if (cible == "-\$Now" ) return // NICHT MEGLIO
            if (BtCsvE.isSelected || BtCsvEG.isSelected) {
                // export d'une liste de données au format excel
                ListeEx.text += cible+" "
            }
        }

    }
}
