/*
 * Plain holder for one folder: its name, a count and its images.
 */
package apps.pictovideo.editor.lazylist;

import java.util.ArrayList;

public class Model
{
    public String foldername;
    public int size;
    public ArrayList<String> allimage;
}
