/*
 * Callbacks for one streamed read: start, each line, then end.
 */
package com.soldanor.util;

public interface PipeOutputEventListener {

  public void doMessageEvent(String message);

  public void doStartEvent();

  public void doEndEvent();
}
