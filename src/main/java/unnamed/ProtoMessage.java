/*
 * A protobuf-lite style message holding a count, a label and flags. parseFrom decodes bytes
 * against the shared default instance, which the static block creates and registers with
 * ProtoLiteMessage.
 */
package unnamed;

public final class ProtoMessage extends ProtoLiteMessage {
	private static final ProtoMessage DEFAULT_INSTANCE;
	private int count_;
	private String label_ = "";
	private int flags_;

	public static ProtoMessage parseFrom(byte[] bytes) throws InvalidProtoException {
		return (ProtoMessage) ProtoLiteMessage.parseFrom(DEFAULT_INSTANCE, bytes);
	}

	@Override
	public final Object dynamicMethod(int method) {

		// Dispatches on method minus one. Method 1 gives byte 1, 3 the message info, 4 a new
		// instance, 5 a builder and 6 the default instance; 2 and unknown values throw a
		// NullPointerException.
		switch(method - 1) {
			case 0:
				return (byte)1;
			case 1:
			default:
				throw null;
			case 2:
				Object[] fields = new Object[]{
						"", "", ""
				};
				return new MessageInfo(DEFAULT_INSTANCE, "", fields);
			case 3:
				return new ProtoMessage();
			case 4:
				return new MessageBuilder(DEFAULT_INSTANCE);
			case 5:
				return DEFAULT_INSTANCE;
		}
	}
	public final int getCount() {
		return this.count_;
	}

	public final String getLabel() {
		return this.label_;
	}

	static {
		DEFAULT_INSTANCE = new ProtoMessage();
		ProtoLiteMessage.registerDefaultInstance(ProtoMessage.class, DEFAULT_INSTANCE);
	}
}
