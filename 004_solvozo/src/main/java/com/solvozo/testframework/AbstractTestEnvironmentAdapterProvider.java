/*
 * Base for adapter providers that keeps the name given at construction; toString returns it plus a
 * suffix built once at class load, which AbstractTestCase puts into each per-provider suite name.
 */
package com.solvozo.testframework;

abstract public class AbstractTestEnvironmentAdapterProvider implements ITestEnvironmentAdapterProvider {
   
   final private String providerName;
   
   protected AbstractTestEnvironmentAdapterProvider(String providerName){
      this.providerName = providerName;
   }
   
   public String toString(){
      return providerName + suffix;
   }

  static private String suffix = null;

  static {
    char[] obfuscated = "".toCharArray();
    for (int index = 0, length = obfuscated.length; index < length; index++) {
      // Each character is XORed with one of five keys chosen by index modulo 5, so index 7 uses
      // the index-2 key, 60.
      switch (index % 5) {
      case 0:
        obfuscated[index] ^= 97;
        break;
      case 1:
        obfuscated[index] ^= 58;
        break;
      case 2:
        obfuscated[index] ^= 60;
        break;
      case 3:
        obfuscated[index] ^= 24;
        break;
      default:
        obfuscated[index] ^= 81;
      }
    }

    suffix = new String(obfuscated).intern();
  }

}
