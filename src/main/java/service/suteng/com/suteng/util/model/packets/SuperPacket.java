/*
 * Base class for the request packets. The constructor stores the command code in a new Protocol,
 * and getProtocol puts the subclass's toJsonString output into that Protocol's message data.
 */
package service.suteng.com.suteng.util.model.packets;

import service.suteng.com.suteng.util.Communication.Protocol;

public abstract class SuperPacket implements IJsonString {

    private int command = -1;
    private Protocol protocol = null;

    protected SuperPacket(int command) {
        this.command = command;
        protocol = new Protocol();
        protocol.message.Command = command;
    }

    /**
     * This serializes again on every call, so field changes made after construction are included.
     * The same Protocol object is returned each time.
     */
    public Protocol getProtocol() {
        protocol.message.Data = toJsonString();
        return protocol;
    }

    public int getCommand() {
        return command;
    }

    @Override
    public void FromJsonString(String jsonString) {

    }

    @Override
    public abstract String toJsonString();

    /**
     * A packet built with this constructor carries command -1.
     */
    public SuperPacket() {
        this(-1);
    }
}
