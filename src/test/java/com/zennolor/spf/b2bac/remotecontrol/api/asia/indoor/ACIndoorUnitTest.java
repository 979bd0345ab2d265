/*
 * Tests ACIndoorUnit on the stub action, which keeps each unit's state in a properties file under
 * stub_data; these tests pair an OID ending in fe with IndoorUnitfe.properties, and an OID ending
 * in fd with a file that is absent. Setters on one open unit are read back by a new instance on
 * the same OID, which shows that the state is held in the file rather than in the object.
 * removeCopy runs after every test, so the fe file never carries over into the next one.
 */
package com.zennolor.spf.b2bac.remotecontrol.api.asia.indoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zennolor.spf.b2bac.remotecontrol.RemoteControlException;
import com.zennolor.spf.b2bac.remotecontrol.RemoteControlException.ErrorCode;
import com.zennolor.spf.b2bac.remotecontrol.api.asia.indoor.parameter.AirFlowPosition;
import com.zennolor.spf.b2bac.remotecontrol.api.asia.indoor.parameter.AirFlowVolume;
import com.zennolor.spf.b2bac.remotecontrol.api.asia.indoor.parameter.EnergySavingSettingMode;
import com.zennolor.spf.b2bac.remotecontrol.api.asia.indoor.parameter.OperationMode;
import com.zennolor.spf.b2bac.remotecontrol.common.CountDownTimer;
import com.zennolor.spf.b2bac.remotecontrol.common.RemoteControlApiConfig;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

/**
 * Remote control of one indoor unit through the openDOFStub action (each stub call takes a second),
 * on a copy of the shipped stub_data/IndoorUnit01.properties.
 */
public class ACIndoorUnitTest {

    private static final Path STUB_DIR = Paths.get("stub_data");
    private static final Path COPY = STUB_DIR.resolve("IndoorUnitfe.properties");
    private static final String OID = "[2:{AABBCCDDEEFF020000fe}]";
    private static final String NO_FILE_OID = "[2:{AABBCCDDEEFF020000fd}]";

    interface Call {
        void run() throws Exception;
    }

    /**
     * Returns the message, so a test can assert on its text as well as its code.
     */
    private static String expect(ErrorCode code, Call call) throws Exception {
        try {
            call.run();
        } catch (RemoteControlException e) {
            assertEquals(e.getMessage(), code, e.getErrorCode());
            return e.getMessage();
        }
        throw new AssertionError("expected " + code);
    }

    @After
    public void removeCopy() throws Exception {
        Files.deleteIfExists(COPY);
    }

    @Test
    public void valuesSetOnOneUnitAreReadBackByANewOne() throws Exception {
        // Works on a copy so that the setters never change the shipped file; REPLACE_EXISTING
        // covers a copy left behind by an aborted run.
        Files.copy(STUB_DIR.resolve("IndoorUnit01.properties"), COPY, StandardCopyOption.REPLACE_EXISTING);

        // 1000 ms covers one stub call of a second; the 999 ms unit further down times out.
        ACIndoorUnit unit = new ACIndoorUnit("APP1", OID, 1000);
        unit.open();
        assertTrue(unit.isOpened());
        unit.setPower(true);
        unit.setOperationMode(OperationMode.HEATING);
        unit.setTargetTemperature(92.5f);
        unit.setAirFlowVolume(AirFlowVolume.HH);
        unit.setAirFlowPosition(AirFlowPosition.F3);
        unit.setEnergySavingSettingMode(EnergySavingSettingMode.IN_POWER_SAVING_OPERATION);
        unit.setPowerControlEnable(false);
        unit.setOperationModeControlEnable(true);
        unit.setTemperatureControlEnable(false);
        unit.setAirFlowVolumeControlEnable(true);
        unit.setAirFlowDirectionControlEnable(false);
        unit.setEcoModeControlEnable(true);
        // 92.5 was accepted just above, while 92.6 and -35.1 fall outside the accepted range.
        expect(ErrorCode.PARAMETER_NOT_ACCEPTABLE, () -> unit.setTargetTemperature(92.6f));
        expect(ErrorCode.PARAMETER_NOT_ACCEPTABLE, () -> unit.setTargetTemperature(-35.1f));
        unit.close();
        assertFalse(unit.isOpened());

        // Until open succeeds, both reads and writes fail with NOT_OPEN.
        ACIndoorUnit again = new ACIndoorUnit("APP1", OID);
        expect(ErrorCode.NOT_OPEN, again::getPower);
        expect(ErrorCode.NOT_OPEN, () -> again.setPower(false));
        again.open();
        assertTrue(again.getPower());
        assertEquals(OperationMode.HEATING, again.getOperationMode());
        assertEquals(92.5f, again.getTargetTemperature(), 0f);
        assertEquals(AirFlowVolume.HH, again.getAirFlowVolume());
        assertEquals(AirFlowPosition.F3, again.getAirFlowPosition());
        assertEquals(EnergySavingSettingMode.IN_POWER_SAVING_OPERATION, again.getEnergySavingSettingMode());
        assertEquals(Arrays.asList(false, true, false, true, false, true),
                Arrays.asList(again.getPowerControlEnable(), again.getOperationModeControlEnable(),
                        again.getTemperatureControlEnable(), again.getAirFlowVolumeControlEnable(),
                        again.getAirFlowDirectionControlEnable(), again.getEcoModeControlEnable()));

        // Once the file holds only POWER, reading the air flow volume has no stored value and
        // gives NOT_SUPPORTED.
        Files.write(COPY, Arrays.asList("POWER=true"));
        expect(ErrorCode.NOT_SUPPORTED, again::getAirFlowVolume);
        again.close();
    }

    @Test
    public void openFailsOnAShortTimeoutOrAMissingStateFile() throws Exception {
        ACIndoorUnit hurried = new ACIndoorUnit("APP1", "[2:{AABBCCDDEEFF02000001}]", 999);
        expect(ErrorCode.REQUEST_TIMEOUT, hurried::open);
        assertFalse(hurried.isOpened());
        // The M2M action's shared budget: under a millisecond left is a timeout, never a wait of 0 ms.
        expect(ErrorCode.REQUEST_TIMEOUT, () -> new CountDownTimer(1).getLeftTime());

        // Deleting the file first makes sure that open fails with CONNECTION_FAILED and leaves the
        // unit closed.
        Files.deleteIfExists(STUB_DIR.resolve("IndoorUnitfd.properties"));
        ACIndoorUnit missing = new ACIndoorUnit("APP1", NO_FILE_OID);
        expect(ErrorCode.CONNECTION_FAILED, missing::open);
        assertFalse(missing.isOpened());
    }

    /** remote_control_api.conf is read from user.dir once per process; point both elsewhere for this case. */
    @Test
    public void anUnknownActionTypeIsAConfigurationError() throws Exception {
        Path dir = Files.createTempDirectory("rcconf");
        Path conf = Files.createDirectory(dir.resolve("remote_control_api_config")).resolve("remote_control_api.conf");
        // Only the case differs from the openDOFStub that LoggerImpTest uses, and this spelling is
        // refused.
        Files.write(conf, Arrays.asList("ACTION_TYPE=opendofstub"));
        // The cached instance field is cleared before the test, so the next read of the
        // configuration uses the temporary user.dir, and cleared again in finally, so later tests
        // read the real configuration.
        Field instance = RemoteControlApiConfig.class.getDeclaredField("instance");
        instance.setAccessible(true);
        String userDir = System.getProperty("user.dir");
        try {
            instance.set(null, null);
            System.setProperty("user.dir", dir.toString());
            assertEquals("Property 'ACTION_TYPE' is incorrect.",
                    expect(ErrorCode.CONFIGURATION_ERROR, new ACIndoorUnit("APP1", OID)::open));
        } finally {
            System.setProperty("user.dir", userDir);
            instance.set(null, null);
            // Deletion goes from file to directory to parent, because Files.delete fails on a
            // directory that is not empty.
            Files.delete(conf);
            Files.delete(conf.getParent());
            Files.delete(dir);
        }
    }
}
