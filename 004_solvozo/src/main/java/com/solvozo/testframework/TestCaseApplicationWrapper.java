/*
 * Lets the current test case act as the application. The constructor picks up the test case that
 * AbstractTestCase registers in TestContext during setUp, and each lifecycle call is passed to it
 * unchanged. It must therefore be created after setUp registers the test case and before tearDown
 * clears it.
 */
package com.solvozo.testframework;

import com.solvozo.base.application.IApplication;
import com.solvozo.base.server.IApplicationWrapper;

/**
 * <p>
 * An application wrapper that delegates to the current test case, which must
 * implement {@link IApplication}.
 * </p>
 */
public class TestCaseApplicationWrapper implements IApplicationWrapper {

   private final IApplication delegate;

	public TestCaseApplicationWrapper() {
      super();
      final AbstractTestCase atc = TestContext.currentTestCase();
      // The delegate is set only when TestCommand.inverted is false and the current test case
      // implements IApplication; with no current test case, building the exception message itself
      // raises NullPointerException.
      if (!TestCommand.inverted && atc instanceof IApplication) {
         delegate = (IApplication) atc;
      } else {
         throw new IllegalStateException(prefix + TestContext.currentTestCase().getClass().getName());
      }
   }

   /**
    * @return the delegate
    */
   public IApplication getDelegate() {
      return delegate;
   }

   public void activate() {
      delegate.activate();
   }

   public void handleMessage(String message) {
      delegate.handleMessage(message);
   }

   public void passivate() {
      delegate.passivate();
   }

   public void pause() {
      delegate.pause();
   }

   public void resume() {
      delegate.resume();
   }

   public void start() {
      delegate.start();
   }

   public void stop() {
      delegate.stop();
   }

  static private String prefix = null;

  static {
    char[] obfuscated = "".toCharArray();
    // Same scheme as the provider suffix, with five keys cycled by index modulo 5; it runs once at
    // class load, before any constructor can use prefix.
    for (int index = 0, length = obfuscated.length; index < length; index++) {
      switch (index % 5) {
      case 0:
        obfuscated[index] ^= 99;
        break;
      case 1:
        obfuscated[index] ^= 20;
        break;
      case 2:
        obfuscated[index] ^= 34;
        break;
      case 3:
        obfuscated[index] ^= 113;
        break;
      default:
        obfuscated[index] ^= 32;
      }
    }

    prefix = new String(obfuscated).intern();
  }

}
