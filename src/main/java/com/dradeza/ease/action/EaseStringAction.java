/*
 * Runs simple string operations on the context's variables, chosen by config 'action'. 'equal'
 * compares two variables named by path and writes 1 or 0, and 'count' writes the length of a
 * variable's text. Results are stored as long values at the 'target_var' path; unknown actions do
 * nothing.
 */
package com.dradeza.ease.action;

import com.dradeza.ease.EaseUtils;

public class EaseStringAction extends EaseBaseAction {

	public boolean perform() {
		if (!this.matchCondition()) {
			return true;
		}
		String arg1 = (String) this.config.get("arg1");
		String arg2 = (String) this.config.get("arg2");
		String action = (String) this.config.get("action");
		if(!EaseUtils.isNull(action)){
			// arg1 and arg2 are variable paths looked up in the context, not literal strings to
			// compare.
			if(action.equals("equal") && !EaseUtils.isNull(arg1) && !EaseUtils.isNull(arg2)){
				Object valueByPath1 = EaseUtils.getValueFromPath(arg1, this.context.getVariables());
				Object valueByPath2 = EaseUtils.getValueFromPath(arg2, this.context.getVariables());
				// The result is written only when both paths hold strings; otherwise target_var
				// keeps its old value. E.g. 'ab' against 'ab' stores 1, 'ab' against 'Ab' stores
				// 0.
				if(valueByPath1 instanceof String && valueByPath2 instanceof String){
					boolean equals = ((String)valueByPath1).equals((String)valueByPath2);
					long result = 0;
					if(equals){
						result = 1;
					}
					EaseUtils.setValueToPath(this.context.getVariables(), this.config.get("target_var").toString(), result);
				}
			}else if(action.equals("count")){
				// The value is converted with toString first, so any non-null value is counted by
				// its text form. For example, 123 counts as 3; no value counts as 0.
				Object valueByPath = EaseUtils.getValueFromPath(this.config.get("source_var").toString(), this.context.getVariables());
				valueByPath = valueByPath == null ? null : valueByPath.toString();
				long result = 0;
				if(!EaseUtils.isNull(valueByPath) && valueByPath instanceof String){
					result = ((String) valueByPath).length();
				}
				EaseUtils.setValueToPath(this.context.getVariables(), this.config.get("target_var").toString(), result);
			}
		}
		return true;
	}
}
