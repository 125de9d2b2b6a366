/*
 * Reads one shape group object from Lottie JSON into a ShapeGroup, matching each key by its
 * position in NAMES: the first sets the name, the second the hidden flag, and the third collects
 * the child items. Missing keys leave the name null and the flag false.
 */
package unnamed;

import com.airbnb.lottie.model.content.ContentModel;
import com.airbnb.lottie.model.content.ShapeGroup;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Parses a group with its name, hidden flag and list of items.
 */
class ShapeGroupParser
{
	private static JsonReader.Options NAMES = JsonReader.Options.of("nm", "hd", "it");

	static ShapeGroup parse(JsonReader reader, com.airbnb.lottie.d composition) throws IOException
	{
		List<ContentModel> items = new ArrayList<>();
		String name = null;
		boolean hidden = false;

		while(reader.y())
		{
			switch(reader.e0(NAMES))
			{
				case 0:
					name = reader.V();
					break;
				case 1:
					hidden = reader.A();
					break;
				case 2:
					reader.j();
					while(reader.y())
					{
						// Each child is parsed with the same composition, and null results are
						// dropped, so the group can hold fewer items than the JSON lists.
						ContentModel item = AnimationElementParser.parse(reader, composition);
						if(item != null)
						{
							items.add(item);
						}
					}
					reader.u();
					break;
				default:
					// Keys outside NAMES reach this branch so the loop can continue with the next
					// name.
					reader.g0();
			}
		}

		return new ShapeGroup(name, items, hidden);
	}
}
