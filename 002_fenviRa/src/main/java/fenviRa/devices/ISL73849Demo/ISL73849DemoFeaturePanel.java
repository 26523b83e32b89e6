package fenviRa.devices.ISL73849Demo;

import fenviRa.GUI.FeaturePanel;
import fenviRa.GUI.MonitorPanel;
import fenviRa.GUI.NavigatorGUI;
import fenviRa.devices.IFFeatureControl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Form to allow user interaction with the device
 */
public class ISL73849DemoFeaturePanel extends FeaturePanel {

    @Override
    public void makeCommandView() {

        // Monitor-only mode applies only when this feature supports the monitor and the monitor
        // tab is showing.
        boolean isOnMonitorPanel = (iRadFrame.getCurrentTabPanel() instanceof MonitorPanel && isOnMonitorSupported);

        // On the monitor tab, hides the command panel, this panel's add, remove and select
        // buttons, and the monitor's select and off buttons.
        if( isOnMonitorPanel ){
            jPCommandPanel.setVisible(false);
            jBFeatureAddToMonitor.setVisible(false);
            jBFeatureRemoveFromMonitor.setVisible(false);
            jBFeatureAddToPlot.setVisible(false);
            jBFeatureRemoveFromPlot.setVisible(false);
            jBFeatureSelectAll.setVisible(false);
            jBFeatureDeselectAll.setVisible(false);
            MonitorPanel curMonitor = (MonitorPanel)iRadFrame.getCurrentTabPanel();
            curMonitor.jBMonDeselectAll.setVisible(false);
            curMonitor.jBMonSelectAll.setVisible(false);
            curMonitor.jBMonOffMonitor.setVisible(false);
            return;
        }else
            jPCommandPanel.setVisible(true);



    }

    @Override
    protected void makeFeatureView(){

        // Clears the panel, so this feature shows no controls.
        jPFeature.removeAll();
        jPFeature.setSize(1000, 500);

        jPFeature.repaint();
        jPFeature.validate();
    }

    /**
     * Shows the given panel (the demo's FeatureCycle) as the command view, which makeCommandView
     * keeps as it is.
     */
    public void setCommandView(javax.swing.JPanel jp){
        jPCommandPanel.removeAll();
        jPCommandPanel.setLayout(new java.awt.BorderLayout());
        jPCommandPanel.add(jp);
    }

    // override the default behavior of the AddToMonitor button.
    private void jBFeatureAddToMonitorActionPerformedExt(ActionEvent evt){
        // The flag keeps repeated clicks from registering this panel with the monitor twice.
        if( !isRegisteredToMonitor ){
            iRadFrame.getMonitorPanel().registerFeature( this );
            isRegisteredToMonitor = true;

         }

        this.repaint();
        this.validate();
        iRadFrame.getMonitorPanel().validate();

    }
    /**
     * Creates new form ISL73849DemoFeaturePanel
     * @param iRad
     * @param feature
     */
    public ISL73849DemoFeaturePanel(NavigatorGUI iRad, IFFeatureControl.IFFeatureDef feature) {
        super( iRad, feature );

        // remove first listener from the AddMonitor
        jBFeatureAddToMonitor.removeActionListener( jBFeatureAddToMonitor.getActionListeners()[0] );
        // assign own listener for the AddMonitor
        jBFeatureAddToMonitor.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jBFeatureAddToMonitorActionPerformedExt( evt );
            }
        });
    }    

   

}
