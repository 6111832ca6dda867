/*
 * Tests the S3 and SQS helpers against a temporary folder named by the system property set in
 * setRoot, where bucket objects are files under the root such as root/bkt/d/obj. Results come back
 * through respondAws calls, recorded as responder and code.
 */
package com.belroren;

import static org.junit.Assert.*;

import com.amazonaws.regions.Regions;
import com.mivetix.gartcore.EngineTest;
import com.mivetix.gartcore.ShadowCoreLib;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowLog;

public class AmazonS3HelperTest extends EngineTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private File root;

    @Before
    public void setRoot() {
        root = tmp.getRoot();
        System.setProperty("aws.stub.root", root.getPath());
        assertTrue(AmazonS3Helper.init(0, 4, "pool"));
    }

    @After
    public void clearRoot() {
        System.clearProperty("aws.stub.root");
    }

    /**
     * Polls until the responder has a 0 or -3 code, which the tests treat as the end of a
     * transfer; the list is rebuilt on each poll so it holds every code in order.
     */
    private static List<Object> codes(long responder) throws Exception {
        List<Object> codes = new ArrayList<>();
        await(() -> {
            codes.clear();
            for (List<Object> c : ShadowCoreLib.calls("respondAws"))
                if (c.get(0).equals(responder)) codes.add(c.get(1));
            return codes.contains(0) || codes.contains(-3);
        });
        return codes;
    }

    @Test
    public void downloadAndUploadCopyWithProgress() throws Exception {
        byte[] data = new byte[20000];
        new Random(1).nextBytes(data);
        File obj = new File(root, "bkt/d/obj");
        obj.getParentFile().mkdirs();
        Files.write(obj.toPath(), data);
        File target = new File(root, "out");
        AmazonS3Helper.download("bkt", "d/obj", target.getPath(), 5, 7);
        // The codes before the final 0 are progress percentages ending at 100; the upload of the
        // same 20000 bytes expects the same sequence.
        assertEquals(Arrays.asList(40, 81, 100, 0), codes(7));
        assertArrayEquals(data, Files.readAllBytes(target.toPath()));

        AmazonS3Helper.upload("bkt", "up", target.getPath(), 8);
        assertEquals(Arrays.asList(40, 81, 100, 0), codes(8));
        assertArrayEquals(data, Files.readAllBytes(new File(root, "bkt/up").toPath()));
    }

    @Test
    public void failuresRetryThenReportAndRegionsMap() throws Exception {
        // Neither the object "none" nor the local file "none" exists, so both transfers end with a
        // lone -3 and no progress codes, and together they log 12 entries under SVApp; the failed
        // download leaves no target file.
        AmazonS3Helper.download("bkt", "none", new File(root, "t").getPath(), 5, 9);
        AmazonS3Helper.upload("bkt", "k", new File(root, "none").getPath(), 10);
        assertEquals(Arrays.asList(-3), codes(9));
        assertEquals(Arrays.asList(-3), codes(10));
        assertEquals(12, ShadowLog.getLogsForTag("SVApp").size());
        assertFalse(new File(root, "t").exists());

        // Region codes 1 to 11 map to the Regions enum in order, code r giving values()[r - 1],
        // while 0 and 12 fall back to DEFAULT_REGION.
        for (int r = 1; r <= 11; r++)
            assertEquals(Regions.values()[r - 1], AmazonS3Helper.getRegion(r));
        assertEquals(Regions.DEFAULT_REGION, AmazonS3Helper.getRegion(0));
        assertEquals(Regions.DEFAULT_REGION, AmazonS3Helper.getRegion(12));
    }

    @Test
    public void sqsInitsOncePerNameAndSendsToTheQueue() throws Exception {
        // A fresh name on each run keeps the static clients map from already holding it; the
        // second init with the same name must return true yet keep the first client.
        String name = "c" + System.nanoTime();
        Field f = AmazonSQSHelper.class.getDeclaredField("clients");
        f.setAccessible(true);
        Map<?, ?> clients = (Map<?, ?>) f.get(null);
        assertTrue(AmazonSQSHelper.init(0, 1, "pool", name));
        Object first = clients.get(name);
        assertTrue(AmazonSQSHelper.init(0, 2, "other", name));
        assertSame(first, clients.get(name));
        // The message lands in root/sqs/q, named by the last path segment of the queue URL.
        AmazonSQSHelper.sendMessage(name, "https://sqs.test/1/q", "hi");
        assertEquals(Arrays.asList("hi"), Files.readAllLines(new File(root, "sqs/q").toPath()));
    }
}
