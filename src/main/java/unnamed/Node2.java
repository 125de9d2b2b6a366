package unnamed;

import java.util.List;

public interface Node2 {

  void linkNodes(List<Node2> inputs, List<Node2> outputs);

  String getName();
}
