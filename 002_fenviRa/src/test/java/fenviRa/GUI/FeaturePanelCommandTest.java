/*
 * Tests FeaturePanel's command row and parameter widgets. Each test builds an anonymous
 * IFFeatureDef with instance initializers and opens its panel against a NavigatorGUI created
 * without running its constructor. The first test edits a value field and clicks Apply. It checks
 * that the callback gets one ParameterMessage parsed from the text, then disables the command and
 * rebuilds the row. The second test checks that a hex parameter is shown in hex and read back as
 * the same integer. The third checks that isAlwaysChecked forces a checkbox on while an unchecked
 * one stays off.
 */
package fenviRa.GUI;

import static org.junit.jupiter.api.Assertions.*;

import PeldaLor.Message.ParameterMessage;

import fenviRa.CommonDefs;
import fenviRa.devices.Command;
import fenviRa.devices.IFFeatureControl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JTabbedPane;

import org.junit.jupiter.api.Test;

/**
 * A feature's command button, as FeaturePanel builds it: pressing it runs the command's callback
 * with the feature's checked parameters as the widgets show them.
 */
class FeaturePanelCommandTest {

    /**
     * Records the object its callback is run with, so the test can inspect what the button passed.
     * The callback returns null.
     */
    static class ApplyCommand extends Command {
        Object received = null;
        ApplyCommand() {
            command_name = "Apply";
            command_callback = new CommandCallback() {
                public Object runCallback(Object obj) {
                    received = obj;
                    return null;
                }
            };
        }
    }

    @Test
    void buttonRunsCallbackWithTheFeaturesParameters() throws Exception {
        // The main window is allocated without its constructor, which opens the modal
        // device-select dialog; the panel only asks it for the selected tab.
        NavigatorGUI nav = (NavigatorGUI) sun.reflect.ReflectionFactory.getReflectionFactory()
                .newConstructorForSerialization(NavigatorGUI.class, Object.class.getDeclaredConstructor()).newInstance();
        // No constructor ran, so this private field would stay null; reflection sets it past its
        // access check.
        Field tabs = NavigatorGUI.class.getDeclaredField("jTPDomain");
        tabs.setAccessible(true);
        tabs.set(nav, new JTabbedPane());

        ApplyCommand apply = new ApplyCommand();
        // Double-brace initialization fills the maps of an anonymous subclass. The same name
        // "Apply" keys both command_list and commandCallback_map.
        IFFeatureControl.IFFeatureDef feature = new IFFeatureControl.IFFeatureDef("Output") {{
            parameter_map = new HashMap<>();
            parameter_map.put("Vout", new IFFeatureControl.IFParameterDef() {{
                parameter_name = "Vout";
                value = 5;
            }});
            command_list = new ArrayList<>();
            command_list.add("Apply");
            commandCallback_map = new HashMap<>();
            commandCallback_map.put("Apply", apply);
        }};
        FeaturePanel panel = feature.newFeaturePanel(nav);
        // Typing 7 over the stored value 5 shows that the message is built from the widget text.
        panel.parameter_input_map.get("Vout").jTFValue.setText("7");

        // With a single command, its button is the command panel's first child.
        JButton button = (JButton) panel.jPCommandPanel.getComponent(0);
        assertEquals("Apply", button.getText());
        button.doClick();

        // One checked parameter gives an array of length 1, with Data parsed from "7" to Integer
        // 7.
        ParameterMessage[] msgs = (ParameterMessage[]) apply.received;
        assertEquals(1, msgs.length);
        assertEquals("Vout", msgs[0].Name);
        assertEquals(Integer.valueOf(7), msgs[0].Data.getValue());

        // A disabled command with its own text gives a disabled button under that text.
        apply.setWidgetText("Apply now");
        apply.setIsEnable(false);
        // Rebuilding the command row picks up the new text and enable state.
        panel.makeCommandView();
        button = (JButton) panel.jPCommandPanel.getComponent(0);
        assertEquals("Apply now", button.getText());
        assertFalse(button.isEnabled());
    }

    /**
     * Same NavigatorGUI setup as the first test, shared by the later tests.
     */
    static NavigatorGUI newNav() throws Exception {
        NavigatorGUI nav = (NavigatorGUI) sun.reflect.ReflectionFactory.getReflectionFactory()
                .newConstructorForSerialization(NavigatorGUI.class, Object.class.getDeclaredConstructor()).newInstance();
        Field tabs = NavigatorGUI.class.getDeclaredField("jTPDomain");
        tabs.setAccessible(true);
        tabs.set(nav, new JTabbedPane());
        return nav;
    }

    @Test
    void hexValueShownAfterRefreshIsSentUnchanged() throws Exception {
        IFFeatureControl.IFFeatureDef feature = new IFFeatureControl.IFFeatureDef("Regs") {{
            parameter_map = new HashMap<>();
            parameter_map.put("Reg", new IFFeatureControl.IFParameterDef() {{
                parameter_name = "Reg";
                // 255 in hex format shows as "ff", and getParameterMessage parses "ff" back to
                // 255, so the value survives a refresh unchanged.
                value = 255;
                numberFormat = CommonDefs.eNumberFormat.hex;
            }});
        }};
        FeaturePanel panel = feature.newFeaturePanel(newNav());
        panel.updateFeatureView();
        assertEquals("ff", panel.parameter_input_map.get("Reg").jTFValue.getText());
        assertEquals(Integer.valueOf(255), panel.getParameterMessage("Reg").Data.getValue());
    }

    @Test
    void onlyTheAlwaysCheckedParameterIsForcedOn() throws Exception {
        IFFeatureControl.IFFeatureDef feature = new IFFeatureControl.IFFeatureDef("Pair") {{
            parameter_map = new HashMap<>();
            // A sets only isAlwaysChecked, so its box being on shows that the flag alone forces
            // it.
            parameter_map.put("A", new IFFeatureControl.IFParameterDef() {{
                parameter_name = "A";
                isAlwaysChecked = true;
            }});
            parameter_map.put("B", new IFFeatureControl.IFParameterDef() {{
                parameter_name = "B";
                // B is explicitly unchecked and not forced, so its box stays off.
                isChecked = false;
            }});
        }};
        FeaturePanel panel = feature.newFeaturePanel(newNav());
        assertTrue(panel.parameter_input_map.get("A").jChBName.isSelected());
        assertFalse(panel.parameter_input_map.get("B").jChBName.isSelected());
    }
}
