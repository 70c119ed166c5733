import javax.swing.SwingUtilities

/**
 * Building the window inside invokeLater keeps all Swing component creation on the event dispatch
 * thread.
 */
fun main() {
    SwingUtilities.invokeLater {
        InterfaceExifTool()  // Créer et afficher la fenêtre principale
    }
}
