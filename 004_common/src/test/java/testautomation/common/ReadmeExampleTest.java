package testautomation.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Runs the library example of README.md verbatim (the lines between the markers). */
class ReadmeExampleTest {

    @Test
    void readmeExample() {
        // README example begin
        // Sections start with a blank line and a <<<KEYWORD>>> header; entries are one per line.
        String jta = Util.JtaFile.SectionHeaderToString("\n\n", "SETUP") + "\nVOLT=3.3"
                   + Util.JtaFile.SectionHeaderToString("\n\n", "RUN") + "\nREPEAT=2";
        String setup = Util.JtaFile.SectionFromString("\n\n", "SETUP", jta);   // "VOLT=3.3"
        String volt = Util.JtaFile.SectionParamComponentValueFromString("\n", "VOLT", setup);   // "3.3"
        // README example end
        assertEquals("3.3", volt);
    }
}
