package yu.ji.layout.tools;

public class NumToChinese {

    private static final String[] pattern={
                                            "","一","二","三","四","五","六","七","八","九"
    };
    private static final String[] cPattern={
                                            "","十","百","千","万","十万","百万","千万","亿"
    };
    
    /**
     * Example: 23 gives "二十三" and 15 gives "十五", because a leading 1 in the tens place is dropped.
     * A negative number throws NumberFormatException on the "-" character. cPattern covers only up
     * to nine digits.
     */
    public static String IntToChinese(int num){
        String res="";
        if(num==0)
            res="零";
        else{
            String numStr=""+num;
            
            int currentNum;
            
            final int LENGHT=numStr.length();
            final int TENS=LENGHT-2;
            final int SINGLE=numStr.length()-1;
            
            for(int i=0;i<numStr.length();i++){
                currentNum=Integer.parseInt(String.valueOf(numStr.charAt(i)));
                if(i==SINGLE)
                    res+=pattern[currentNum];
                else if(i==TENS)
                    res+=(currentNum==1?cPattern[1]:pattern[currentNum]+cPattern[1]);
                else
                    // unit is chosen by the digit's position counted from the right
                    res+=pattern[currentNum]+cPattern[LENGHT-1-i];
            }
            
        }
            
        return res;
    }
}
