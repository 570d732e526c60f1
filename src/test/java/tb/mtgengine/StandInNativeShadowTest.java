package tb.mtgengine;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.mtg.MeetingStandIn;
import tb.mtgengine.mtg.bridge.MtgControlBridge;

/** robolectric.properties puts the bridges' native methods on the stand-in's shadows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StandInNativeShadowTest
{
    @Test
    public void nativeMethodOfInstrumentedBridgeRunsItsShadow()
    {
        MeetingStandIn.reset().setParam("maxAttendees", "12");
        assertEquals(12, new MtgControlBridge().findParamInt("maxAttendees", 5));
    }
}
