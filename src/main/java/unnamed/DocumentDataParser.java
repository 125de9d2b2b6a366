/*
 * Reads one text-document JSON object into a DocumentData, matching each key against a fixed name
 * table and filling the eleven document fields; keys not in the table are skipped together with
 * their values. Fields whose keys are absent keep the defaults set at the top of parse.
 */
package unnamed;

import com.airbnb.lottie.model.DocumentData;
import com.airbnb.lottie.model.DocumentData.Justification;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

public class DocumentDataParser implements ValueParser<DocumentData> {
  public static final DocumentDataParser INSTANCE = new DocumentDataParser();

  /**
   * The position of each name is the index that selectName returns, so the order here must match
   * the case labels in parse.
   */
  private static final JsonReader.Options NAMES = JsonReader.Options.of(
      "t", // 0 document text
      "f", // 1 font name
      "s", // 2 font size
      "j", // 3 justification
      "tr", // 4 tracking
      "lh", // 5 line height
      "ls",    // 6 baseline shift
      "fc", // 7 fill color
      "sc", // 8 stroke color
      "sw", // 9 stroke width
      "of"  // 10 stroke over fill
  );

  private DocumentDataParser() {
  }

  /**
   * The scale argument is not applied here, so sizes and widths are kept as read.
   */
  @Override
  public DocumentData parse(JsonReader reader, float scale) throws IOException {
    // Defaults for absent keys: null text and font, zero sizes, tracking and colors, CENTER
    // justification and stroke drawn over fill.
    String text = null;
    String fontName = null;
    float fontSize = 0f;
    Justification justification = Justification.CENTER;
    int tracking = 0;
    float lineHeight = 0f;
    float baselineShift = 0f;
    int fillColor = 0;
    int strokeColor = 0;
    float strokeWidth = 0f;
    boolean strokeOverFill = true;

    reader.beginObject();
    while (reader.hasNext()) {
      switch (reader.selectName(NAMES)) {
        case 0:
          text = reader.nextString();
          break;
        case 1:
          fontName = reader.nextString();
          break;
        case 2:
          fontSize = (float) reader.nextDouble();
          break;
        case 3:
          int justificationInt = reader.nextInt();
          // Values from zero up to CENTER's ordinal index the enum; anything else, such as -1,
          // falls back to CENTER.
          if (justificationInt > Justification.CENTER.ordinal() || justificationInt < 0) {
            justification = Justification.CENTER;
          } else {
            justification = Justification.values()[justificationInt];
          }
          break;
        case 4:
          tracking = reader.nextInt();
          break;
        case 5:
          lineHeight = (float) reader.nextDouble();
          break;
        case 6:
          baselineShift = (float) reader.nextDouble();
          break;
        case 7:
          fillColor = JsonUtils.readColor(reader);
          break;
        case 8:
          strokeColor = JsonUtils.readColor(reader);
          break;
        case 9:
          strokeWidth = (float) reader.nextDouble();
          break;
        case 10:
          strokeOverFill = reader.nextBoolean();
          break;
        default:
          // Skip keys this parser does not handle.
          reader.skipName();
          reader.skipValue();
      }

    }
    // Consuming the closing brace leaves the reader just past this object for the caller.
    reader.endObject();
    return new DocumentData(text, fontName, fontSize, justification, tracking, lineHeight,
        baselineShift, fillColor, strokeColor, strokeWidth, strokeOverFill);
  }
}
