import java.awt.event.KeyAdapter
import java.awt.event.KeyEvent
import javax.swing.JOptionPane
import javax.swing.JTextArea

/**
 * Gère les événements du clavier pour permettre la recherche de texte dans un `JTextArea`.
 * Met en surbrillance toutes les occurrences correspondant au texte recherché.
 *
 * @param textArea Le composant `JTextArea` où effectuer la recherche.
 * @param exifTool Instance principale de l'application ExifTool (fournit le surlignage et les messages).
 */
class RechercheClavier(
    private val textArea: JTextArea,
    private val exifTool: InterfaceExifTool
) : KeyAdapter() {

    /**
     * Méthode appelée lorsqu'une touche du clavier est pressée.
     * Si Ctrl+F est pressé, ouvre une boîte de dialogue pour saisir un texte de recherche
     * et surligne toutes les occurrences correspondantes dans `JTextArea`.
     *
     * @param e L'événement du clavier détecté.
     */
    override fun keyPressed(e: KeyEvent) {
        // Vérifie si Ctrl+F est pressé (70 correspond à la touche "F")
        if (e.isControlDown && e.keyCode == KeyEvent.VK_F) {
            // Demande à l'utilisateur de saisir un texte de recherche
            val texteRecherche = JOptionPane.showInputDialog(
                textArea,
                exifTool.msg.getProperty("Rechercher.word"),  // Message invitant à entrer un texte
                exifTool.msg.getProperty("Recherche.word"),   // Titre de la boîte de dialogue
                JOptionPane.PLAIN_MESSAGE
            )

            // Si une chaîne de texte a été saisie, lance la recherche
            if (!texteRecherche.isNullOrBlank()) {
                // showInputDialog returns null when the dialog is cancelled or closed, and blank
                // input is also skipped, so highlighting only runs for text with at least one
                // non-whitespace character. The entered text is passed as typed, surrounding
                // spaces included. The dialog is parented to the text area so it is centred over
                // it, and both labels come from the message properties.
                exifTool.surlignerOccurrences(textArea, texteRecherche) // Surlignage des occurrences fonction de InterfaceExifTool
            }
        }
    }
}
