/*
 * Response type adding nothing of its own; its BaseRes comes from the ui.teaman.model package, not
 * modle.
 */
package com.ixbelio.android.modle.response;

import com.ixbelio.android.ui.teaman.model.BaseRes;

public class MakeANewTeamanRes extends BaseRes{
	
}
