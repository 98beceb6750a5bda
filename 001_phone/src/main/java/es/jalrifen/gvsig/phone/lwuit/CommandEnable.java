/*
 * A Command with a public enabled flag that MenuRenderer reads to skip entries.
 */
package es.jalrifen.gvsig.phone.lwuit;

import com.sun.lwuit.Command;

public class CommandEnable extends Command {

    public boolean enabled = true;

    public CommandEnable(String str){
         super (str);
     }
}
