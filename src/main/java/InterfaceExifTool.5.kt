import java.io.File
import java.io.IOException
import java.util.Properties
import javax.swing.JTextArea

class InterfaceExifTool : javax.swing.JFrame() {
	internal lateinit var msg: Properties
	private var Xfenetre = 0
	private var Yfenetre = 0
	var Nbfenetre = 0
	private var Xsizefenetre = 0
	private var Ysizefenetre = 0
	private var commands: MutableList<String> = mutableListOf()
	private var verrouille = false
	private lateinit var fileList: javax.swing.JTextField
	private lateinit var BtOriCreate: javax.swing.JRadioButton
	private lateinit var BtOriIgnore: javax.swing.JRadioButton
	private lateinit var ChkToutes: javax.swing.JCheckBox
	private lateinit var ChkExif: javax.swing.JCheckBox
	private lateinit var ChkIptc: javax.swing.JCheckBox
	private lateinit var ChkXmp: javax.swing.JCheckBox
	private lateinit var ChkJfif: javax.swing.JCheckBox
	private lateinit var ChkMwg: javax.swing.JCheckBox
	private lateinit var ChkCompo: javax.swing.JCheckBox
	private lateinit var ChkFile: javax.swing.JCheckBox
	private lateinit var ChkIcc: javax.swing.JCheckBox
	private lateinit var ChkImage: javax.swing.JCheckBox
	private lateinit var ChkLoc: javax.swing.JCheckBox
	private lateinit var ChkTime: javax.swing.JCheckBox
	private lateinit var sCheckbox: javax.swing.JCheckBox
	private lateinit var aCheckbox: javax.swing.JCheckBox
	private lateinit var uCheckbox: javax.swing.JCheckBox
	private lateinit var langCheckbox: javax.swing.JCheckBox
	private lateinit var nCheckbox: javax.swing.JCheckBox
	private lateinit var rCheckbox: javax.swing.JCheckBox
	private lateinit var vCheckbox: javax.swing.JCheckBox
	private lateinit var PCheckbox: javax.swing.JCheckBox
	private lateinit var qCheckbox: javax.swing.JCheckBox
	private lateinit var delimCheckbox: javax.swing.JCheckBox
	private lateinit var extCheckbox: javax.swing.JCheckBox
	private lateinit var txtCheckbox: javax.swing.JCheckBox
	private lateinit var fenetre: javax.swing.JFrame
	private lateinit var panelBas: javax.swing.JPanel
	private lateinit var boutonUndo: javax.swing.JButton
	private lateinit var boutonFermer: javax.swing.JButton
	private lateinit var panelDepose: javax.swing.JPanel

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

    private fun ExiftoolOptions() {
        // Each option counts only when it is both selected and enabled, so a disabled checkbox
        // that is still ticked adds nothing. Every fragment ends with a space so the list can be
        // joined as it is.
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
            commands.add("-csvDelim $q;$q ")
        if (extCheckbox.isSelected() && extCheckbox.isEnabled())
            commands.add("-ext jpg ")
        if (txtCheckbox.isSelected() && txtCheckbox.isEnabled())
            commands.add("-w txt ")
        if (BtOriIgnore.isSelected() && BtOriIgnore.isEnabled())
            commands.add("-overwrite_original ")
    }

    private fun ExiftoolGroupe() {
        // Only the first enabled, selected group is emitted, checked in the fixed order below;
        // every later selection is ignored. XMP and EXIF also make the result window 600 tall.
        if (!ChkToutes.isSelected()) {
            if (ChkIptc.isSelected() && ChkIptc.isEnabled()) {
                commands.add("${q}-iptc")
                return
            }
            if (ChkXmp.isSelected() && ChkXmp.isEnabled()) {
                commands.add("${q}-xmp")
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
     * Unlike ExiftoolGroupe, this emits one "-group:all" argument for every selected group, with
     * aj appended inside the quotes, for example q + "-exif:all" + aj + q + " ".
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

    private var uniqueCoord: String? = null

    private fun ExifToolConsole() {
        commandz = commandeExiftool.text
        if (commandz.isNotBlank()) {
            println("Exécution : $commandz")
            try {
                // The whole command line is passed as one string to "cmd /c", so the Windows shell
                // splits it and resolves quotes, pipes and redirections itself.
                val process = ProcessBuilder("cmd", "/c", commandz)
                    .redirectErrorStream(true)
                    .start()
                val consoleOutput = process.inputStream.bufferedReader().readLines()
                // Only the last output line is kept, so a command meant to fill uniqueCoord must
                // print its result last; when there is no output it stays null.
                uniqueCoord = consoleOutput.lastOrNull()
				consoleOutput.forEach { println(it) }
                // All output has already been read before waitFor, because readLines consumes
                // until end of stream; the merged error stream therefore cannot fill its pipe and
                // block the process.
                process.waitFor()
            } catch (e: IOException) {
                println("Erreur lors de l'exécution d'ExifTool : ${e.message}")
            }
        }
    }

    private fun ExifToolFichier() {
        commandz = commandeExiftool.text
        if (commandz.isNotBlank()) {
            println("Exécution (vers fichier) : $commandz")
            try {
                val fichierSortie = File("temp.gpx")
                // The command is split on single spaces before reaching cmd, so quoted arguments
                // containing spaces arrive as several pieces, and runs of spaces give empty
                // arguments.
                val commande = listOf("cmd", "/c") + commandz.split(" ")
                val process = ProcessBuilder(commande)
                    .redirectOutput(fichierSortie)
                    .start()
				// Standard error is drained on this thread while stdout goes to temp.gpx in the
				// working directory; that file is overwritten on each run.
				process.errorStream.bufferedReader().lines().forEach { System.err.println(it) }
                process.waitFor()
            } catch (e: IOException) {
                println("Erreur lors de l'exécution d'ExifTool : ${e.message}")
            }
        }
    }

    private fun TestAucune() {
        var aucun = 0
        // verrouille guards against re-entry: setting ChkToutes.isSelected can fire listeners that
        // call back into this method.
        if (!verrouille) {
            verrouille = true
            // When no group box is ticked, "all groups" is forced on and group use is turned off;
            // when any box is ticked, the reverse holds.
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

	private var utilgroupe = false

	private lateinit var commandeExiftool : javax.swing.JTextField
	private lateinit var tache : String

    private fun ExifToolFenetre() {
        commandz = commandeExiftool.text
        if (commandz.isNotBlank()) {
            val fenetre = javax.swing.JFrame("Résultat ExifTool")
            fenetre.setSize(Xsizefenetre, Ysizefenetre)

            // The cascade restarts at (15,15) only when no result window is open. Each new window
            // is offset by +25 in x and +50 in y. When the window's bottom would reach 1025
            // pixels, y goes back to 15.
            if (Nbfenetre == 0) {
                Xfenetre = 15
                Yfenetre = 15
            }
            if (Yfenetre + Ysizefenetre >= 1025)
                Yfenetre = 15

            fenetre.setLocation(Xfenetre, Yfenetre)
            fenetre.defaultCloseOperation = javax.swing.JFrame.DISPOSE_ON_CLOSE
            Xfenetre += 25
            Yfenetre += 50
            Nbfenetre++

            fenetre.addWindowListener(object : java.awt.event.WindowAdapter() {
                override fun windowClosed(e: java.awt.event.WindowEvent) {
                    // The count only drops when a window is actually disposed, so Nbfenetre is the
                    // number of open result windows.
                    Nbfenetre--
                }
            })

            val textArea = javax.swing.JTextArea()
            textArea.isEditable = true

            val scrollPane = javax.swing.JScrollPane(textArea)

            // --- Initialisation des boutons avec les traductions ---
            val boutonEnregistrer = javax.swing.JButton(msg.getProperty("boutonEnregistrer.label") ?: "Enregistrer sous...")
            boutonEnregistrer.addActionListener {
                val texte = textArea.text
                enregistrerTexte(texte)
            }

            val boutonFermer = javax.swing.JButton(msg.getProperty("boutonFermer.label") ?: "Fermer")
            boutonFermer.addActionListener {
                // The Close button steps the cascade back one place. The y step is skipped below
                // 65 so that y cannot fall under 15. Closing with the title-bar button disposes
                // the window without this step.
                Xfenetre -= 25
                if (Yfenetre >= 65)
                    Yfenetre -= 50
                fenetre.dispose()
            }

            val panelBas = javax.swing.JPanel()
            panelBas.add(boutonEnregistrer)
            panelBas.add(boutonFermer)

            ajouterRecherche(textArea)

            fenetre.layout = java.awt.BorderLayout()
            fenetre.add(scrollPane, java.awt.BorderLayout.CENTER)
            fenetre.add(panelBas, java.awt.BorderLayout.SOUTH)
            fenetre.isVisible = true

            // The echoed command is queued with invokeLater, so it appears before the output
            // lines, which are queued the same way afterwards.
            if (!qCheckbox.isSelected())
                javax.swing.SwingUtilities.invokeLater {
                    textArea.append(" Commande : $commandz \n")
                }
				
            // The process is read on the calling thread, and each line is handed to the EDT
            // separately. If this runs on the EDT, the window stays unresponsive until the command
            // ends and all the appends run together at the end.
            try {
                val process = ProcessBuilder("cmd", "/c", commandz)
                    .redirectErrorStream(true)
                    .start()

                listeTagsExif.clear()
                // Undo becomes available only when originals are kept (BtOriCreate) and the task
                // writes to files.
                if (BtOriCreate.isSelected && (tache == "Modifier" || tache == "Importer" || tache == "Geoloc" || tache == "effacer"))
                    boutonUndo.isEnabled = true

                // A run flagged as an undo consumes the flag: it disables the button, resets undo
                // to "non" and empties the pending command list.
                if (undo == "oui") {
                    boutonUndo.isEnabled = false
                    undo = "non"
                   commands.clear()
                }

                process.inputStream.bufferedReader().lines().forEach { line: String ->
                    javax.swing.SwingUtilities.invokeLater {
                        textArea.append("$line\n")
                    }
                    // Tag names are taken as the text before the first run of two or more spaces,
                    // for example "Make     : Canon" gives "Make". Lines without such a gap are
                    // not treated as tags.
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

	
	
    fun ajouterRecherche(textArea: JTextArea) {
        textArea.addKeyListener(object : java.awt.event.KeyAdapter() {
            override fun keyPressed(e: java.awt.event.KeyEvent) {
                // Ctrl+F : recherche d'un texte dans la zone de résultat
                if (e.isControlDown && e.keyCode == java.awt.event.KeyEvent.VK_F) {
                    val recherche = javax.swing.JOptionPane.showInputDialog(this@InterfaceExifTool, "Rechercher :")
                    if (!recherche.isNullOrEmpty()) {
                        // The search starts at the caret, so pressing Ctrl+F again after a match
                        // continues past the selection start. The search is case-sensitive and
                        // does not wrap to the top.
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
	

    private lateinit var undo : String
	private lateinit var commandz : String
	private lateinit var q : String
	
    fun rafraichirfileList() {
        // A light background means the file list is empty and a darker one means files are
        // present. The panel is then laid out again and repainted so the change shows at once.
        if (fileList.text == "")
            fileList.background = java.awt.Color(238, 238, 238)
        else
            fileList.background = java.awt.Color(220, 220, 220)
        panelDepose.revalidate()
        panelDepose.repaint()
    }

    private var listeTagsExif: MutableList<String> = mutableListOf()
}
