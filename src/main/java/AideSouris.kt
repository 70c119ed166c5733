import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import javax.swing.SwingUtilities

/**
 * Gère les événements de clic de souris sur l'interface.
 * Permet d'ouvrir une aide contextuelle en fonction du bouton de la souris cliqué.
 *
 * @param exifTool Instance principale de l'application ExifTool (fournit la méthode ouvrirNavigateur).
 */
class AideSouris(private val exifTool: InterfaceExifTool) : MouseAdapter() {

    /**
     * Méthode appelée lorsqu'un bouton de la souris est pressé.
     * Si le bouton droit est cliqué, ouvre la page d'aide dans un navigateur.
     *
     * @param e L'événement de souris détecté.
     */
    override fun mousePressed(e: MouseEvent) {
        // Only the right button opens help; other buttons fall through so normal clicks on the
        // component are left untouched. The anchor points to the Utilities section of the help
        // page.
        if (SwingUtilities.isRightMouseButton(e)) {
            // Lorsque le bouton droit de la souris est pressé, ouvrir la page d'aide dans le navigateur.
            exifTool.ouvrirNavigateur("exiftool_pod.html#Utilities")
        }
    }
}
