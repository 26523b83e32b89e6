package fenviRa.GUI;

import fenviRa.CommonDefs;
import fenviRa.Util;
import fenviRa.devices.DeviceEval;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URI;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

/**
 * Menus of one device evaluation. Each device subclass fills menuList (Device, Help, Config),
 * and NavigatorGUI.updateMenu adds every listed JMenu to the menu bar.
 */
public class MenuParameters {

    /**
     * One menu of the menu bar with its items.
     */
    public static class MenuContent {
        JMenu jMenu = null;

        public MenuContent(JMenu jm) {
            jMenu = jm;
        }

        public void addMenuItem(JMenuItem item) {
            jMenu.add(item);
        }

        public JMenu getJMenu() {
            return jMenu;
        }
    }

    /** About page shown by the Help menu; set by the subclass. */
    protected AboutPane aboutPage = null;
    /** Menus in menu bar order; the subclass clears and refills it in updateLicCode. */
    protected ArrayList<MenuContent> menuList = new ArrayList<>();

    private DeviceEval devEval = null;

    public MenuParameters(DeviceEval de) {
        devEval = de;
    }

    public ArrayList<MenuContent> getMenuList() {
        return menuList;
    }

    public void addMenuContent(MenuContent mc) {
        menuList.add(mc);
    }

    /**
     * Rebuilds the menus for the current licence code. Nothing to rebuild here.
     */
    public void updateLicCode() {
    }

    /**
     * Pops up a window with one clickable link per entry. An entry reads "URL :: label"; without
     * a label the URL itself is shown.
     */
    public void makeWebLinks(String[] weblinks) {
        JPanel linkPanel = new JPanel(new GridLayout(0, 1));
        for (String link : weblinks) {
            String[] parts = link.split("::", 2);
            final String url = parts[0].trim();
            String label = (parts.length > 1 && !parts[1].isBlank()) ? parts[1].trim() : url;
            JLabel jLLink = new JLabel("<html><a href=''>" + label + "</a></html>");
            jLLink.setToolTipText(url);
            jLLink.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            jLLink.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent me) {
                    try {
                        Desktop.getDesktop().browse(new URI(url));
                    } catch (Exception e) {
                        Util.errMsg("Failed in opening link %s\n", url);
                    }
                }
            });
            linkPanel.add(jLLink);
        }
        Util.popupWinLookAndFeel(devEval.getGlobalSettings().getNavigatorGUI(), linkPanel, CommonDefs.RenesasLogoFileDir, "Device Links", 700, 60 + 30 * weblinks.length);
    }
}
