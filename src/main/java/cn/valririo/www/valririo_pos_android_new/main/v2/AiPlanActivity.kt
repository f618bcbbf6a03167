package cn.valririo.www.valririo_pos_android_new.main.v2

import cn.valririo.www.valririo_pos_android_new.base.BaseActivity

/** The AI production plan screen that the production home's AI plan entry opens. */
class AiPlanActivity : BaseActivity()
