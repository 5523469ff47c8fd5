/*
 * Three payload encodings, each tagged with a fixed int code, plus one shared adapter instance.
 */
package unnamed;

/**
 * The possible encodings of message payloads.
 */
public enum MessageEncoding {
  PLATFORM_ENCODED(0),
  JSON_ENCODED(1),
  UNEXPECTED_STRING(2);

  public static final EncodingAdapter ENCODING_ADAPTER = new EncodingAdapter(28);
  public final int code;

  MessageEncoding(int code) {
    this.code = code;
  }
}
