/*
 * Orders AttachmentBean objects by comparing their Status values with compareTo, so a sort puts
 * them in ascending status order.
 */
package waco.citylife.android.ui.activity.more;

import java.util.Comparator;

import waco.citylife.android.bean.AttachmentBean;

class MyComparator implements Comparator<AttachmentBean>  
{  
      
    @Override  
    public int compare(AttachmentBean o1, AttachmentBean o2) 
    {  
        return o1.Status.compareTo(o2.Status);  
    }  
}
