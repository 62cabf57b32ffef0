// Stand-in for the maker's framework (com.jarbull.jbf), which cannot be had: an event for a.a(e).
package com.jarbull.jbf;

public class e
{
  Object source;
  String command;

  public e(Object source, String command)
  {
    this.source = source;
    this.command = command;
  }
}
