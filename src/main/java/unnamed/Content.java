package unnamed;

import java.util.List;

public interface Content {

  void linkNodes(List<Content> inputs, List<Content> outputs);

  String getName();
}
