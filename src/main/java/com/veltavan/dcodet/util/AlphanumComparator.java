package com.veltavan.dcodet.util;

import java.util.Comparator;

/*
 * Compares strings chunk by chunk, ordering runs of digits by their
 * numeric value instead of character by character.
 */

@SuppressWarnings("rawtypes")
public class AlphanumComparator implements Comparator
{
    /**
     * Accepts ASCII digits 0-9 only. Other Unicode digits count as text.
     */
    private boolean isDigit(char ch)
    {
        return ch >= 48 && ch <= 57;
    }
    
    /** Returns the chunk (run of digits or of non-digits) starting at the given index **/
    private  String readChunk(String s, int len, int start)
    {
        // Precondition: start < len. The first character decides whether this is a digit chunk or
        // a text chunk, and the chunk always holds at least that one character.
        StringBuilder result=new StringBuilder();
        char startChar=s.charAt(start);
        result.append(startChar);
        start++;
        boolean isDigitChunk = isDigit(startChar);
        while(start < len)
        {
            char ch = s.charAt(start);
            boolean isDigit = isDigit(ch);
            if(isDigitChunk!=isDigit)
                break;
            result.append(ch);
            start++;
        }
        return result.toString();
       
    }
    
    public String asString(Object o)
    {
        return (String)o;
    }
    
    /**
     * A non-String argument fails with ClassCastException; a null argument fails with
     * NullPointerException at length().
     */
    public  int compare(Object o1, Object o2)
    {
        String s1 = asString(o1);
        String s2 = asString(o2);
        
        int len1=s1.length();
        int len2=s2.length();
        int marker1=0;
        int marker2=0;
        
        // Walk through the two strings and compare all chunks.
        while(marker1 < len1 && marker2 < len2)
        {
            
            String chunk1=readChunk(s1, len1, marker1);
            marker1+=chunk1.length();
            String chunk2=readChunk(s2, len2, marker2);
            marker2+=chunk2.length();
            
            int result = 0;
            // If both chunks are numeric ...
            if(isDigit(chunk1.charAt(0)) && isDigit(chunk2.charAt(0)))
            {
                // Simple chunk comparison by length.
                int chunkLength1=chunk1.length();
                // A longer digit run is the larger number. "9" vs "10" gives 1 - 2 = -1, so file9
                // sorts before file10.
                result=chunkLength1-chunk2.length();
                // If equal, the first different number counts
                if(result == 0)
                {
                    for(int i=0; i < chunkLength1; i++)
                    {
                        // Runs of equal length compare digit by digit. "12" vs "15" gives '2' -
                        // '5' = -3.
                        result =  chunk1.charAt(i) - chunk2.charAt(i);
                        if(result != 0)
                        {
                            return result;
                        }
                    }
                }
            }
            else
            {
                result = chunk1.compareTo(chunk2);
            }
            
            if(result != 0)
                return result;
            
        }
        
        
        // Every compared chunk matched, so the shorter string sorts first. "a1" vs "a1b" gives 2 -
        // 3 = -1.
        return len1 - len2;
    }
 
}
