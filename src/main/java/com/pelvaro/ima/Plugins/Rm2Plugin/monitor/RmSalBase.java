package com.pelvaro.ima.Plugins.Rm2Plugin.monitor;

import com.pelvaro.ima.Ext.Framework.DataTypes.FrameworkContext;
import com.pelvaro.ima.Ext.Framework.DataTypes.ImaMessage;
import com.pelvaro.ima.Ext.Framework.DataTypes.ImaResult;
import com.pelvaro.ima.Ext.Framework.DataTypes.RequestPacket;
import com.pelvaro.ima.Ext.Framework.Tools.MessageBox;
import com.pelvaro.ima.Ext.Framework.handler.ResponseHandler;

import javax.swing.SwingUtilities;

/**
 * Sends the requests of the farm's resource-manager service, and those of its component 23 (the
 * per-server settings: process restrictions, reboot schedule) whose replies go to a document.
 */
public class RmSalBase extends DcsSalBase {
    /** The resource-manager service id. */
    public static final short RM_SERVICE = (short) 0x41;
    /** The resource-manager component the documents bind their replies to. */
    public static final short RM_COMPONENT = 23;

    private final DcsSalBase component = new DcsSalBase(RM_COMPONENT);

    public RmSalBase() {
        super(RM_SERVICE);
    }

    public RmSalBase(FrameworkContext context) {
        super(RM_SERVICE, context.getConnection());
    }

    /**
     * Sends the component's read request opcode for that server; the reply goes to replyTarget (a
     * document). errorText is shown when the request cannot be sent or the farm refuses it.
     */
    public ImaResult read(short opcode, int serverId, Object replyTarget, String errorText, int operationId) {
        return send(opcode, serverId, EMPTY_PAYLOAD, (ResponseHandler) replyTarget, errorText);
    }

    /** Sends the component's write operation (its function number) with payload to that server; false when it could not be sent. */
    public boolean write(int serverId, RequestPacket payload, String errorText, int operationId) {
        return send((short) operationId, serverId, payload, null, errorText).succeeded();
    }

    private ImaResult send(short opcode, int serverId, RequestPacket payload, final ResponseHandler target,
                           final String errorText) {
        ImaResult sent = component.sendRequest(opcode, serverId, payload, new ResponseHandler() {
            public void handleResponse(ImaMessage reply) {
                ImaResult result = new ImaResult(ImaResult.IMA_RESULT_FAILURE);
                try {
                    if (reply.getState() == 0) {
                        reply.skipStatus();
                        result = reply.readResult();
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                }
                if (result.failed())
                    showError(errorText, result.code);
                if (target != null)
                    target.handleResponse(reply);
            }
        });
        if (sent.failed())
            showError(errorText, sent.code);
        return sent;
    }

    private static void showError(final String text, final int code) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() { MessageBox.getInstance().showError(text, code); }
        });
    }
}
