/*
 * Round-trip event whose id chooses the IRoundTripListener callback: id 1 calls roundTripDidStart,
 * id 2 calls roundTripWillEnd, and listeners of other types are ignored.
 */
package com.solvozo.base.application.event;

public class RoundTripEvent extends UlcEvent {

  /**
   * Remains -1 after the one-argument constructor, so dispatch then calls neither callback.
   */
  private int id = -1;

  private static String message;

  // the message is stored encoded and decoded at class load
  static {
    char[] chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 37;
          break;
        case 1:
          key = 93;
          break;
        case 2:
          key = 89;
          break;
        case 3:
          key = 71;
          break;
        default:
          key = 13;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    message = new String(chars).intern();
  }
  
  public RoundTripEvent(Object source) {
    super(source);
  }
  /**
   * Rejects any id other than 1 or 2 with an exception carrying the class-load message. The field
   * is assigned before the check runs.
   */
  public RoundTripEvent(Object source,int id) {
    super(source);
    this.id = id;
    if (!(id==1 || id==2 )){
      throw new com.solvozo.base.shared.internal.IllegalArgumentException(message);
    }
  }
  public void dispatch(IEventListener listener) {

    if (!(listener instanceof IRoundTripListener)) return;
    IRoundTripListener roundTripListener = (IRoundTripListener) listener;

    if( getId()== 1){
      roundTripListener.roundTripDidStart(this);
    }
    if( getId()== 2){
      roundTripListener.roundTripWillEnd(this);
    }
  }
  
  public int getId() {
    return id;
  }
  
  public int getCategory() {
    return 12;
  }

}
