package zaldanor.zpl;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import juno.util.Collect;
import juno.util.Convert;
import juno.util.Numbers;
import juno.util.Validate;

import zaldanor.image.PixelImage;

/**
 * Resize zpl code by a scale factor.
 * Scaled commands (command, number of leading params scaled): <br>
 * - ^FO, 2<br>
 * - ^PW, <br>
 * - ^FT, 2<br>
 * - ^CF, 3<br>
 * - ^A0,<br>
 * - ^A1, <br>
 * - ^A2, <br>
 * - ^A3, <br>
 * - ^A4, <br>
 * - ^A5, <br>
 * - ^A6, <br>
 * - ^A7, <br>
 * - ^A8, <br>
 * - ^A9, <br>
 * - ^A@, <br>
 * - ^LL, <br>
 * - ^LH, <br>
 * - ^GB, <br>
 * - ^FB, <br>
 * - ^BY, <br>
 * - ^BQ, 3<br>
 * - ^B3,<br> 
 * - ^BC, <br>
 * - ^B7, 2<br>
 * - ^GF (ASCII data only)<br>
 */
public class ZplResize {
    
    // ^commandParams (Command, number of leading params to scale) null scales all params
    private static final Map<String, Integer> cmds = new HashMap<>();
    
    static {
                   // controle de posição
        cmds.put("FO", 2);
        // A null count scales every numeric parameter of the command.
        cmds.put("PW", null);
        cmds.put("FT", 2);
                   // fonte 
        cmds.put("CF", 3);
        cmds.put("A0", null);
        cmds.put("A1", null);
        cmds.put("A2", null);
        cmds.put("A3", null);
        cmds.put("A4", null);
        cmds.put("A5", null);
        cmds.put("A6", null);
        cmds.put("A7", null);
        cmds.put("A8", null);
        cmds.put("A9", null);
        cmds.put("A@", null);
                   // Boxes and borders
        cmds.put("LL", null);
        cmds.put("LH", null);
        cmds.put("GB", null);
                   // Block
        cmds.put("FB", null);
                   // Barcode defaults
        cmds.put("BY", null);
        cmds.put("BQ", 3);
        cmds.put("B3", null);
        cmds.put("BC", null);
        cmds.put("B7", 2);
    }
    
    /**
     * A factor of zero or below leaves the ZPL untouched.
     */
    public float factor = -1;            
    
    // procura o comando pelo prefixo
    public Map.Entry<String,Integer> findCommand(String command) {
        for(Map.Entry<String,Integer> cmd : cmds.entrySet()){
            // Keys are matched by prefix in HashMap order, so a section matches the first key it
            // starts with.
            if(command.startsWith(cmd.getKey())){
                return cmd;
            }
        }
        return null;
    }
    
    public String scale(String zpl) throws IOException{      
        if(factor <= 0){
            return zpl;
        }
        if(!zpl.contains("^")){
            return zpl;
        }
        // Splitting on ^ strips the caret. Joining with ^ afterwards restores it between sections.
        String[] commands = zpl.split("\\^");
                
        for(int j = 0; j < commands.length; j++){
            Map.Entry<String,Integer> cmd = findCommand(commands[j]);
            if(cmd != null){
                commands[j] = scaleCommand(cmd.getKey(), cmd.getValue(), commands[j]);
            } else if(commands[j].startsWith("GF")){
                commands[j] = scaleCommandGF(commands[j]);
            }  
        }        
        return Collect.join(commands, "^");
    }
    
    @SuppressWarnings("null")
	private String scaleCommand(String cmd, Integer numParams, String section){
        String newSection = Zpl.cleanParam(section);
        // Parameters that are not numeric, or that are -1 or below, keep their original text.
        String[] parts = newSection.substring(cmd.length()).split(",");
        for(int p = 0; p < parts.length; p++){            
            String part = parts[p];
            float f = Convert.toFloat(part, -1);
            if(f <= -1){
                continue;
            }  
            if(p >= Validate.ifNull(numParams, 999)){
                continue;
            }
            // The scaled value is rounded to one decimal place and written back with a decimal
            // point, for example 2.0.
            double newValue = Numbers.roundAvoid(factor * f, 1);
            
            // Ajustes 
            //  ^BY range from 1 to 10. 
            if(cmd.equals("BY")){                 
                // The module width of ^BY is clamped to 1..10. Its second parameter is never
                // scaled.
                if(p == 0){ 
                    if(newValue < 1){ newValue = 1; } 
                    else if(newValue > 10){ newValue = 10; }                    
                } else if(p == 1){
                    continue;
                }
            } else if(cmd.equals("BQ")){
                // For ^BQ only the third parameter, the magnification, is scaled, and it is
                // clamped to 1..10.
                if(p != 2){
                    continue;
                }
                if (newValue < 1) { newValue = 1; } 
                else if (newValue > 10) { newValue = 10; }
            } else if ((cmd.equals("CF") && p == 0) || (cmd.equals("FB") && p == 1)) {
                // The font name of ^CF and the line count of ^FB are not dimensions.
                continue;
            } else if (cmd.equals("GB")) { // arredondamento limitado a 8
                // The fifth parameter of ^GB is capped at 8 after scaling.
                if(p == 4 && newValue > 8){
                    newValue = 8;
                }            
            }
            parts[p] = String.valueOf(newValue);
        }   
        return cmd + Collect.join(parts, ",");        
    }

    // Redimensiona imagens ^GF com dados ASCII (tipo A); os demais tipos ficam inalterados.
    private String scaleCommandGF(String section) throws IOException{
        String newSection = section.substring(2);
        String[] params = Zpl.paramsOf(newSection, 5);
        String type       = Zpl.cleanParam(params[0]);
        int total         = Convert.toInt(Zpl.cleanParam(params[1]));
        int widthBytes    = Convert.toInt(Zpl.cleanParam(params[3]));
        String dataimg    = Zpl.cleanParam(params[4]);
        // TODO -> scale other types
        if("A".equals(type)){
            // Z64-compressed data is returned as is, because only plain ASCII hex is decoded here.
            if(dataimg.startsWith(":Z64:")){
                return section;
            }
            PixelImage image = ZplAsciiGraphics.zplToImage(total, widthBytes, dataimg);
            // The target size is truncated toward zero. A 100-pixel-wide image at factor 0.55
            // becomes 55 wide.
            int dstW = (int) (image.getWidth() * factor);
            int dstH = (int) (image.getHeight() * factor);            
            image = image.scale(dstW, dstH);
            ZplGraphics graphics = new ZplAsciiGraphics(image);
            String zpl = graphics.getZplCode(true);       
            // The generated code starts with '^'. It is removed because scale() adds it back when
            // it joins the sections.
            return zpl.substring(1); // drop the leading '^'
        }
        return section;
    }
}
