package fenviRa.GUI;

import fenviRa.devices.CommonFeatures;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.GlobalSettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle;

public class AboutPane extends javax.swing.JPanel {

    JFrame pFrame = null; //pointer to parent
    String licCode = null;
    GlobalSettings gS;
    
    public void setParentFrame(JFrame jf) {
        pFrame = jf;
    }
    
    public JFrame getParentFrame() {
        return pFrame;
    }
    
    public void setLicCode(String code) {
        licCode = code;
        jPFLicCode.setText(code);
        if (licCode.equals(GlobalSettings.free_eval))
            jPFLicCode.setEchoChar('\u0000');
        else    
            jPFLicCode.setEchoChar('*');    
    }
    
    public String  getLicCode() {
        return licCode;
    }
    
    public void setTextPane(String st) {
        jTPAboutWinTextPane.setText(st);
        jTPAboutWinTextPane.setAlignmentX(0.5f);
        jTPAboutWinTextPane.setAlignmentY(0.5f);
        jTPAboutWinTextPane.setEditable(false);
    }
    
    protected void readSNumberActionPerformed(java.awt.event.ActionEvent evt){}
    protected void licUpdateActionPerformed(java.awt.event.ActionEvent evt){}
    
    String onlineGUIFile = null;
    
    protected void checkGUIUpdate() {
        CommonFeatures.FWUpdate fwUpdate = 
                (CommonFeatures.FWUpdate)gS.getActiveEval().getFeatureControlIF().getFeatureViewList().get(GUICommonStrings.Vorago_FW_Update);
        if (fwUpdate != null) {
            onlineGUIFile = fwUpdate.onlineGUIUpdate();
            if (onlineGUIFile != null) {
                jBDownloadUpdate.setVisible(true);
                JOptionPane.showMessageDialog(this, 
                        "\nNewer GUI installer is found online: "+onlineGUIFile+
                        "\nYou can click Download button to download it."+
                        "\nUnzip after download and run the installer to install new GUI."+
                        "\n",
                        "INFO",JOptionPane.INFORMATION_MESSAGE);
            } else {
                jBDownloadUpdate.setVisible(false);
                JOptionPane.showMessageDialog(this, "No later GUI version is found!","INFO",JOptionPane.INFORMATION_MESSAGE);                
            }
        }
    }    
    
    protected void downloadGUIUpdate() {
        boolean downloadDone = false;
        CommonFeatures.FWUpdate fwUpdate = 
                (CommonFeatures.FWUpdate)gS.getActiveEval().getFeatureControlIF().getFeatureViewList().get(GUICommonStrings.Vorago_FW_Update);
        if ((fwUpdate != null)&&(onlineGUIFile != null)) {
            String localFN = fwUpdate.downloadGUIUpdate(onlineGUIFile); 
            if (localFN != null)
                downloadDone = true;
        }
    }    
    /** Creates new form AboutPane */
    public AboutPane(GlobalSettings gs) {
        initComponents();
        
        gS=gs;
        jLSNumber.setVisible(false);
        jTFSNumber.setVisible(false);
        jBReadSNumber.setVisible(false);
        jBDownloadUpdate.setVisible(false);
        jTPAboutWinTextPane.setContentType("text/html");
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jTFLicCode = new javax.swing.JTextField();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTPAboutWinTextPane = new javax.swing.JTextPane();
        jLSNumber = new javax.swing.JLabel();
        jTFSNumber = new javax.swing.JTextField();
        jBReadSNumber = new javax.swing.JButton();
        jLLicCode = new javax.swing.JLabel();
        jBCheckUpdate = new javax.swing.JButton();
        jPFLicCode = new javax.swing.JPasswordField();
        jBDownloadUpdate = new javax.swing.JButton();

        jScrollPane1.setViewportView(jTPAboutWinTextPane);

        jLSNumber.setText("Board Serial Number");

        jBReadSNumber.setText("Read");
        jBReadSNumber.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBReadSNumberActionPerformed(evt);
            }
        });

        jLLicCode.setText("License Code");

        jBCheckUpdate.setText("Check GUI update");
        jBCheckUpdate.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBCheckUpdateActionPerformed(evt);
            }
        });

        jPFLicCode.setText("jPasswordField1");

        jBDownloadUpdate.setText("Download GUI update");
        jBDownloadUpdate.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBDownloadUpdateActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jBCheckUpdate, javax.swing.GroupLayout.PREFERRED_SIZE, 151, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jBDownloadUpdate, javax.swing.GroupLayout.PREFERRED_SIZE, 191, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(jLLicCode, javax.swing.GroupLayout.PREFERRED_SIZE, 88, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jPFLicCode))
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(jLSNumber, javax.swing.GroupLayout.PREFERRED_SIZE, 122, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jTFSNumber, javax.swing.GroupLayout.PREFERRED_SIZE, 125, javax.swing.GroupLayout.PREFERRED_SIZE)))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jBReadSNumber)))
                .addContainerGap(82, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 236, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jBCheckUpdate)
                    .addComponent(jBDownloadUpdate))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLLicCode)
                    .addComponent(jPFLicCode, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLSNumber)
                    .addComponent(jTFSNumber, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jBReadSNumber))
                .addContainerGap())
        );
    }

private void jBReadSNumberActionPerformed(java.awt.event.ActionEvent evt) {
    readSNumberActionPerformed(evt);
}

private void jBCheckUpdateActionPerformed(java.awt.event.ActionEvent evt) {
    checkGUIUpdate();
}

private void jBDownloadUpdateActionPerformed(java.awt.event.ActionEvent evt) {
    downloadGUIUpdate();
}


    private javax.swing.JButton jBCheckUpdate;
    private javax.swing.JButton jBDownloadUpdate;
    protected javax.swing.JButton jBReadSNumber;
    protected javax.swing.JLabel jLLicCode;
    protected javax.swing.JLabel jLSNumber;
    private javax.swing.JPasswordField jPFLicCode;
    private javax.swing.JScrollPane jScrollPane1;
    protected javax.swing.JTextField jTFLicCode;
    protected javax.swing.JTextField jTFSNumber;
    protected javax.swing.JTextPane jTPAboutWinTextPane;

}
