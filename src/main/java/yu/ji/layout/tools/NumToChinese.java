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
     * 105 gives "一百零五" and 123456 gives "十二万三千四百五十六": a zero digit takes no unit, and
     * 万 and 亿 close their groups of four digits. A negative number throws NumberFormatException
     * on the "-" character.
     */
    public static String IntToChinese(int num){
        String res="";
        if(num==0)
            res="零";
        else{
            String numStr=""+num;
            
            int currentNum;
            
            final int LENGHT=numStr.length();
            final int SINGLE=numStr.length()-1;
            
            for(int i=0;i<numStr.length();i++){
                currentNum=Integer.parseInt(String.valueOf(numStr.charAt(i)));
                // the digit's position counted from the right: 十, 百 or 千 within its group of
                // four, and 万 (4) or 亿 (8) at the group's end
                int unit=LENGHT-1-i;
                if(currentNum==0){
                    // a group that holds a digit still ends in its 万 or 亿; a run of zeros before
                    // a later digit reads as one 零
                    if(unit%4==0&&unit>0&&num/(int)Math.pow(10,unit)%10000!=0)
                        res+=cPattern[unit];
                    else if(i<SINGLE&&numStr.charAt(i+1)!='0')
                        res+="零";
                }
                else if(i==SINGLE)
                    res+=pattern[currentNum];
                else if(unit%4==1)
                    res+=(currentNum==1&&i==0?cPattern[1]:pattern[currentNum]+cPattern[1]);
                else
                    res+=pattern[currentNum]+cPattern[unit%4]+(unit%4==0?cPattern[unit]:"");
            }
            
        }
            
        return res;
    }
}
