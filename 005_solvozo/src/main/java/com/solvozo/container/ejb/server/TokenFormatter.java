package com.solvozo.container.ejb.server;

import java.text.DecimalFormat;
import java.util.StringTokenizer;

/**
 * The class {@link TokenFormatter} validates tokens made of integral
 * numbers and builds names and paths from them.
 */
public class TokenFormatter {
    
    private static final String delimiter=decode("");
    private static String[] strings = new String[]{
            /*0*/decode(""),
            /*1*/decode(""),
            /*2*/decode(""),
            /*3*/decode(""),
            /*4*/decode(""),
            /*5*/decode(""),
    };
    
    /**
     * Strings are stored XOR-masked with a five-value key.
     */
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 12;
                    break;
                case 1:
                    key = 124;
                    break;
                case 2:
                    key = 41;
                    break;
                case 3:
                    key = 60;
                    break;
                default:
                    key = 79;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    /**
     * Formats every integral number of a given token and returns the
     * first four characters of the result.
     *
     * @param token The token to be formatted. It must only contain integral numbers.
     * @return The first four characters of the formatted numbers.
     */
    public static String formatDigits(String token) throws StartupException {
        if (!isValid(token)) {
            throw new StartupException(strings[1] + token);
        }
        DecimalFormat fmt = new DecimalFormat(strings[0]);
        StringTokenizer tokenizer = new StringTokenizer(token,"");
        StringBuffer buf = new StringBuffer();
        
        while(tokenizer.hasMoreTokens()) {
            String nextToken = tokenizer.nextToken();
            buf.append(fmt.format(Integer.parseInt(nextToken)));
        }
        
        return buf.toString().substring(0,4);
    }
    
    
    public static String joinFirstTwo(String token) throws StartupException {
        if (!isValid(token)) {
            throw new StartupException(strings[1] + token);
        }
        StringTokenizer tokenizer = new StringTokenizer(token,"");
        StringBuffer buf = new StringBuffer();
        buf.append(tokenizer.nextToken()).append("").append(tokenizer.nextToken());
        return buf.toString();
    }
    
    protected static boolean isValid(String token) {
        StringTokenizer st = new StringTokenizer(token,"",true);
        
        int i = 0;
        
        while (st.hasMoreTokens()) {
            String x = st.nextToken();
            if (i%2 == 0) {
                // numbers must parse and must not have a leading zero
                try {
                    Integer.parseInt(x);
                    if (x.length()>1&&x.charAt(0) == '0') {
                        return false;
                    }
                } catch (NumberFormatException e) {
                    return false;
                }
            }
            else {
                if (!x.equals("")) {
                    return false;
                }
            }
            
            i++;
        }
        
        if (i<=1||i%2 != 1) {
            return false;
        }
        return true;
    }
    
    /**
     * Extracts the part of a given token after its last delimiter.
     */
    public static String lastSegment(String token) {
        return token.substring(token.lastIndexOf("")+1);
    }
    
    public static String appendFormatted(String to, String toAppend) throws StartupException {
        return to + "" + formatDigits(toAppend) + strings[5];
    }
    
    public static String resolve(String fileName) {
        return resolvePath(fileName,null,null);
    }
    
    protected static String resolvePath(String ulcName,String appDir, String userDir) {
        
        if(appDir == null)
            appDir = System.getProperty(strings[3]);
        if(userDir == null)
            userDir = System.getProperty(strings[2]);
        
        if (ulcName.startsWith(appDir) && userDir.startsWith(strings[4])) {
            String suffix = ulcName.substring(0,appDir.length());
            String prefix = ulcName.substring(appDir.length());
            return suffix + delimiter + prefix;
        }
        
        return ulcName;
    }
}
