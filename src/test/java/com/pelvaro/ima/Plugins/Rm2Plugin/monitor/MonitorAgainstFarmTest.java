/*
 * Exercises RmMasterMonitorSal, DcsSalBase and RmDcsOperations over a real ImaConnection to a
 * FarmServer that is started on a free port before each test and stopped after it. A request is
 * sent with handler, which puts each reply into the bounded queue. reply() takes the next message,
 * and the matching _R method decodes it into holders and returns an ImaResult. The tests cover the
 * master queries, a control request with its pushed event, DCS declare and state, the result codes
 * for failed, short, timed-out and broken requests, and the ImaMessage reader's rules.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.monitor;

import com.pelvaro.ima.Ext.Framework.DataTypes.FrameworkContext;
import com.pelvaro.ima.Ext.Framework.DataTypes.ImaMessage;
import com.pelvaro.ima.Ext.Framework.DataTypes.ImaResult;
import com.pelvaro.ima.Ext.Framework.DataTypes.IntHolder;
import com.pelvaro.ima.Ext.Framework.DataTypes.RequestPacket;
import com.pelvaro.ima.Ext.Framework.DataTypes.ShortHolder;
import com.pelvaro.ima.Ext.Framework.DataTypes.StringHolder;
import com.pelvaro.ima.Ext.Framework.handler.ResponseHandler;
import com.pelvaro.ima.Ext.Framework.messaging.ImaConnection;
import com.pelvaro.ima.Ext.Framework.messaging.MessageHandler;
import farm.FarmServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.FileInputStream;
import java.net.ServerSocket;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

/** The master-monitor and DCS requests against the farm stand-in, as the console sends them. */
public class MonitorAgainstFarmTest {
    private FarmServer farm;
    private ImaConnection connection;
    private RmMasterMonitorSal sal;
    /**
     * Capacity is 10. add throws IllegalStateException when the queue is full, so more than ten
     * unread messages fail the handler instead of being dropped silently.
     */
    private final BlockingQueue<ImaMessage> replies = new ArrayBlockingQueue<ImaMessage>(10);
    /**
     * Only queues the reply. Decoding happens later on the test thread, in the _R calls.
     */
    private final ResponseHandler handler = new ResponseHandler() {
        public void handleResponse(ImaMessage reply) { replies.add(reply); }
    };

    @Before
    public void startFarm() throws Exception {
        farm = new FarmServer(new FileInputStream("stubs/farm/farm.properties"));
        // start(0) binds any free port and returns it, so the connection address is built from the
        // port actually bound.
        connection = new ImaConnection("127.0.0.1:" + farm.start(0));
        assertTrue(connection.connect());
        sal = new RmMasterMonitorSal(new FrameworkContext(connection));
    }

    @After
    public void stopFarm() throws Exception {
        connection.close();
        farm.stop();
    }

    private ImaMessage reply() throws InterruptedException {
        // Waits up to 10 seconds. A null result means nothing arrived, and the test fails with "no
        // reply" instead of hanging.
        ImaMessage m = replies.poll(10, TimeUnit.SECONDS);
        assertNotNull("no reply", m);
        return m;
    }

    @Test
    public void primaryAndSecondaryMasterComeFromTheFarm() throws Exception {
        assertTrue(sal.sendPrimaryMasterQuery(handler).succeeded());
        IntHolder app = new IntHolder(), name = new IntHolder();
        assertTrue(sal.QueryPrimaryMaster_R(reply(), app, name).succeeded());
        assertEquals(1, app.value);
        assertEquals(4097, name.value);

        assertTrue(sal.sendSecondaryMasterQuery(handler).succeeded());
        ShortHolder idx = new ShortHolder();
        assertTrue(sal.QuerySecondaryMaster_R(reply(), idx, name).succeeded());
        assertEquals(2, idx.value);
        assertEquals(4098, name.value);
    }

    @Test
    public void controlRequestChangesLaterStatusAndPushesEvent() throws Exception {
        // Registers onEvent for function 0x1019 of RM_SERVICE, so the pushed event lands in the
        // same queue as replies. It must be registered before the control request is sent.
        connection.addHandler(MessageHandler.create(RmSalBase.RM_SERVICE, 0x1019, this, "onEvent"));
        IntHolder status = new IntHolder();
        sal.sendRequestWithHandle(2, handler);
        assertTrue(sal.QueryFMSStatus_R(reply(), status).succeeded());
        assertEquals(RmMasterMonitorSal.STATE_ACTIVE, status.value);

        // sendControlRequest takes no handler, so the next queued message is the pushed event. Its
        // payload is read as the server id followed by the new state.
        assertTrue(sal.sendControlRequest(2, -1).succeeded());
        ImaMessage event = reply();
        assertEquals(2, event.readInt());
        assertEquals(RmMasterMonitorSal.STATE_INACTIVE, event.readInt());
        sal.sendRequestWithHandle(2, handler);
        assertTrue(sal.QueryFMSStatus_R(reply(), status).succeeded());
        assertEquals(RmMasterMonitorSal.STATE_INACTIVE, status.value);

        StringHolder folder = new StringHolder();
        sal.sendRequestWithFlag(3, handler, null, false);
        assertTrue(sal.GetServerFolder_R(reply(), folder).succeeded());
        assertEquals("Production/Web", folder.value);
        // An unknown server: status < 0 leaves the holder as it was.
        sal.sendRequestWithFlag(99, handler, null, false);
        assertEquals(ImaResult.IMA_RESULT_ENTRY_NOT_FOUND, sal.GetServerFolder_R(reply(), folder).code);
        assertEquals("Production/Web", folder.value);
    }

    /**
     * Called by name through MessageHandler.create, so it must stay public and keep this
     * signature.
     */
    public void onEvent(ImaMessage event) { replies.add(event); }

    @Test
    public void dcsDeclareAndStateReplies() throws Exception {
        RmDcsOperations ops = new RmDcsOperations();
        DcsSalBase dcs = new DcsSalBase((short) 0x42, connection);
        IntHolder pid = new IntHolder(), seq = new IntHolder();
        dcs.sendRequest((short) 1, 1, DcsSalBase.EMPTY_PAYLOAD, handler);
        assertTrue(ops.RMSDBDeclareDCS_R(reply(), pid, seq).succeeded());
        assertEquals(3120, pid.value);
        assertEquals(1, seq.value);

        IntHolder appl = new IntHolder(), name = new IntHolder(), server = new IntHolder();
        dcs.sendRequest((short) 2, -9999999, DcsSalBase.EMPTY_PAYLOAD, handler);
        assertTrue(ops.RMSDCSState_R(reply(), appl, name, server).succeeded());
        assertEquals(7, appl.value);
        assertEquals(4097, name.value);
        assertEquals(1, server.value);
    }

    @Test
    public void errorPaths() throws Exception {
        // A failed request (the farm has no such function): state 1.
        new DcsSalBase((short) 0x42, connection).sendRequest((short) 99, 0, DcsSalBase.EMPTY_PAYLOAD, handler);
        assertEquals(ImaResult.IMA_RESULT_UNKNOWN_FAILURE, new RmDcsOperations().RMSDCSState_R(reply(),
                new IntHolder(), new IntHolder(), new IntHolder()).code);
        // A short reply: the FMS status reply read as a primary-master reply.
        sal.sendRequestWithHandle(1, handler);
        // Request 1 with a handle gets an FMS status reply. Decoding it as a primary-master reply
        // runs past its data, and the method returns IMA_RESULT_READEXCEPTION instead of throwing.
        assertEquals(ImaResult.IMA_RESULT_READEXCEPTION, sal.QueryPrimaryMaster_R(reply(), new IntHolder(), new IntHolder()).code);
        // A null message comes back as a result code, not a NullPointerException.
        assertEquals(ImaResult.IMA_RESULT_POINTER_IS_NULL, sal.QueryFMSStatus_R(null, new IntHolder()).code);

        // No reply in time: state 2.
        ServerSocket silent = new ServerSocket(0);
        // silent listens but is never accepted from or written to. A request sent over it ends
        // only by timeout or when the socket is closed.
        ImaConnection quiet = new ImaConnection("127.0.0.1:" + silent.getLocalPort());
        assertTrue(quiet.connect());
        // The last argument is a short timeout (1, against 60 below). The message queued when it
        // expires decodes as IMA_RESULT_TIMEOUT.
        new DcsSalBase(RmSalBase.RM_SERVICE, quiet).sendRequest((short) 0x1003, 0, DcsSalBase.EMPTY_PAYLOAD, handler, 1);
        assertEquals(ImaResult.IMA_RESULT_TIMEOUT, sal.QueryPrimaryMaster_R(reply(), new IntHolder(), new IntHolder()).code);
        // The connection breaks with a request pending: state 1.
        new DcsSalBase(RmSalBase.RM_SERVICE, quiet).sendRequest((short) 0x1003, 0, DcsSalBase.EMPTY_PAYLOAD, handler, 60);
        // Accepting and closing the socket breaks the connection while the 60-timeout request is
        // still waiting. The handler then gets a message whose state is 1.
        silent.accept().close();
        assertEquals(1, reply().getState());
        silent.close();

        // No farm listening: the connection fails and so does every send.
        ImaConnection none = new ImaConnection("127.0.0.1:" + silent.getLocalPort());
        // silent has been closed, so nothing listens on its port and connect returns false.
        assertFalse(none.connect());
        assertFalse(none.isConnected());
        // A send on a connection that never connected returns a failed result instead of throwing.
        assertTrue(new DcsSalBase((short) 0x42, none).sendRequest((short) 1, 0, DcsSalBase.EMPTY_PAYLOAD).failed());
    }

    @Test
    public void readerRules() {
        // FarmServer.status starts a reply packet with a status short and a result. The test
        // appends one value of each type and reads them back in the same order, the string
        // included, with its non-ASCII characters.
        RequestPacket p = FarmServer.status(-1, 0);
        p.writeByte((byte) 1);
        p.writeLong(1L << 40);
        p.writeString("d\u00e9j\u00e0");
        ImaMessage m = new ImaMessage(ImaMessage.KIND_REPLY, (short) 0, (short) 0, 0, 0, 0, p.toByteArray());
        assertEquals(-1, m.readShort());
        assertTrue(m.readResult().succeeded());
        assertTrue(m.readBoolean());
        assertEquals(1L << 40, m.readLong());
        assertEquals("d\u00e9j\u00e0", m.readString());
        // Reading past the payload throws ArrayIndexOutOfBoundsException; it does not return a
        // result code.
        try {
            m.readInt();
            fail("read past the end");
        } catch (ArrayIndexOutOfBoundsException expected) {
        }
        // Status < 0: the data section is not read and the holder keeps its value.
        m.rewind();
        StringHolder folder = new StringHolder();
        folder.value = "kept";
        assertTrue(sal.GetServerFolder_R(m, folder).succeeded());
        assertEquals("kept", folder.value);
    }
}
