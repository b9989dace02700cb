/*
 * Analytics stand-in for com.syveria.analytics.sdk.Countly, written for this project: the analytics
 * service cannot be reached here, so this small replacement keeps what the app records in memory
 * (views started and events with their segmentation) and sends nothing anywhere.
 */
package com.syveria.analytics.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Countly {

  private static final Countly instance = new Countly();

  private final Views views = new Views();
  private final Events events = new Events();

  /** The one instance; never null. */
  public static Countly sharedInstance() {
    return instance;
  }

  public Views views() {
    return views;
  }

  public Events events() {
    return events;
  }

  /** Forgets everything recorded so far. */
  public void clear() {
    views.recorded.clear();
    events.recorded.clear();
  }

  /** View tracking: an auto-stopped view ends when the next one starts. */
  public static class Views {
    private final List<String> recorded = Collections.synchronizedList(new ArrayList<>());

    /** Records the view and returns its id (its position in the record). */
    public String startAutoStoppedView(String viewName) {
      recorded.add(viewName);
      return String.valueOf(recorded.size());
    }

    /** Names of the views started, oldest first. */
    public List<String> recorded() {
      synchronized (recorded) {
        return new ArrayList<>(recorded);
      }
    }

    /** The view started last, or null. */
    public String current() {
      synchronized (recorded) {
        return recorded.isEmpty() ? null : recorded.get(recorded.size() - 1);
      }
    }
  }

  /** Event tracking. */
  public static class Events {
    private final List<Event> recorded = Collections.synchronizedList(new ArrayList<>());

    public boolean recordEvent(String key, Map<String, Object> segmentation) {
      recorded.add(new Event(key, segmentation == null ? new HashMap<>() : new HashMap<>(segmentation)));
      return true;
    }

    /** Events recorded, oldest first. */
    public List<Event> recorded() {
      synchronized (recorded) {
        return new ArrayList<>(recorded);
      }
    }
  }

  /** One recorded event. */
  public static class Event {
    public final String key;
    public final Map<String, Object> segmentation;

    Event(String key, Map<String, Object> segmentation) {
      this.key = key;
      this.segmentation = segmentation;
    }

    @Override
    public String toString() {
      return key + " " + segmentation;
    }
  }
}
