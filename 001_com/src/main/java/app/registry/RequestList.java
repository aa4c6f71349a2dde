/*
 * Collects requests in a list under the instance lock; getRequests returns that same list, not a
 * copy.
 */
package app.registry;

import com.bumptech.glide.request.Request;

import java.util.ArrayList;
import java.util.List;

public class RequestList {
  private final List<Request> requests = new ArrayList<>();

  public synchronized void add(Request request) {
    requests.add(request);
  }

  public synchronized List<Request> getRequests() {
    return requests;
  }
}
