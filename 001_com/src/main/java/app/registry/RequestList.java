package app.registry;

import com.bumptech.glide.request.d_2;

import java.util.ArrayList;
import java.util.List;

public class RequestList {
  private final List<d_2> requests = new ArrayList<>();

  public synchronized void add(d_2 request) {
    requests.add(request);
  }

  public synchronized List<d_2> getRequests() {
    return requests;
  }
}
