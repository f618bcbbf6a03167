/*
 * Holds the server root and the request paths the app calls on it, as string constants grouped
 * loosely by feature. BASE_URL is read once from api.ApiConfig.serverRoot() when the class is
 * first initialized. Unlike the paths, it is not final. Every path begins with a slash and sits
 * under one of two prefixes, /cloud-erp or /cloud-erp-api. A few paths contain a {productUid} or
 * {id} segment that must be filled in before a request is sent.
 */
package cn.valririo.www.valririo_pos_android_new.main.http;

public class HttpApi {
    /**
     * Evaluated once at class initialization, so a later change in what serverRoot() returns does
     * not reach this field unless it is assigned again. Because it is a non-final static, any code
     * can reassign it, and every later read then sees the new root.
     */
    public static String BASE_URL = api.ApiConfig.serverRoot();
    /**
     * Paths are relative: joined to BASE_URL by plain concatenation, this one becomes the root
     * followed by /cloud-erp/processAppBase/settings/loadDashboard. A root that ends in a slash
     * would therefore produce a double slash.
     */
    public static final String LOAD_DASH_BOARD = "/cloud-erp/processAppBase/settings/loadDashboard";
    /**
     * This constant and the next few share the erpProcessingOrder controller segment, whereas many
     * later constants point at erpProcessFlow.
     */
    public static final String GET_WORK_SHEET_LIST = "/cloud-erp/erpProcessingOrder/getWorkSheetList";
    public static final String GET_WORK_SHEET_COUNT_LIST = "/cloud-erp/erpProcessingOrder/getWorkSheetCountList";
    /**
     * Has the same final segment, updateProcessingState, as V2_UPDATE_PROCESSING_STATE, but under
     * erpProcessingOrder instead of erpProcessFlow, so the two reach different server paths.
     */
    public static final String UPDATE_WORK_SHEET_STATE = "/cloud-erp/erpProcessingOrder/updateProcessingState";
    public static final String EDIT_WORK_SHEET_ITEMS = "/cloud-erp/erpProcessingOrder/editProcessMaterials";
    /**
     * Holds the identical string to GET_WORKSHOP_USER_OPTION, so both constants reach one path.
     * Editing only one of them would split the callers across two paths.
     */
    public static final String GET_WORK_SHOP_USER_OPTION = "/cloud-erp/erpProcessingOrder/getWorkshopUserOption";
    public static final String GET_WORK_SHEET_PRINT_MSG = "/cloud-erp/erpProcessFlow/printOrder";
    public static final String UPDATE_END_QTY = "/cloud-erp/erpProcessingOrder/updateEndQty";
    /**
     * Sits under store/production, the same segment as LOAD_PRODUCT_REQUEST_LIST,
     * UPDATE_PRODUCTION_STATUS, STORE_DISTRIBUTION and several others below.
     */
    public static final String GET_SCHEME_PRODUCTION_ITEM = "/cloud-erp/store/production/loadProductRequestDetail";
    public static final String GET_WORKSHOP_USER_OPTION = "/cloud-erp/erpProcessingOrder/getWorkshopUserOption";

    public static final String LOAD_PRODUCT_REQUEST_LIST = "/cloud-erp/store/production/loadProductRequestList"; // 获取要货单列表
    public static final String GET_PRODUCT_BATCH = "/cloud-erp/product/getProductBatch"; // 获取批次
    public static final String UPDATE_PRODUCTION_STATUS = "/cloud-erp/store/production/updateProductionStatus"; // 接单
    /**
     * The UserConfigData segment keeps its leading capital, unlike most segments here. Paths are
     * compared case-sensitively, so it must stay exactly as written.
     */
    public static final String GET_USER_CONFIG_VALUE = "/cloud-erp/UserConfigData/getRegionalUserConfigValue";
    /**
     * One of the /cloud-erp-api paths; both prefixes are appended to the same BASE_URL.
     */
    public static final String UPDATE_REQUEST_OUT_ORDER = "/cloud-erp-api/requestOut/upload";
    public static final String GET_INVENTORY_LIST = "/cloud-erp-api/inventory/getInventoryList";
    public static final String REST_API_AUTH_CODE = "/cloud-erp/oss/getToken";
    public static final String UPDATE_WEIGHT_INFO = "/cloud-erp/erpProcessingOrder/updateWeightInfo";
    public static final String APPOINTMENT_RECORD_ORDER_OPERATOR = "/cloud-erp/appointment/recordOrderOperator";
    /**
     * The batch form of UPDATE_WEIGHT_INFO, on the same erpProcessingOrder controller.
     */
    public static final String BATCH_UPDATE_WEIGHT_INFO = "/cloud-erp/erpProcessingOrder/batchUpdateWeightInfo";

    public static final String GET_LAST_VERSION = "/cloud-erp/updateVersion/getLastVersion";
    /**
     * The login path sits under /cloud-erp-api, while its neighbours here use /cloud-erp.
     */
    public static final String JOB_NUMBER_LOGIN = "/cloud-erp-api/erpUser/login";
    public static final String GET_PLAN_PRODUCE_ORDER = "/cloud-erp/erpProductIngredientSummary/lead";
    public static final String GET_GET_ROUGH_BOM_LIST = "/cloud-erp/erpProcessFlow/getRoughBomList";
    /**
     * From here on, most paths share the erpProcessFlow segment, mixed with a few from
     * erpProductionManage, erpProcessAPPUserConfig and store/productionSetting.
     */
    public static final String CREATE_PROCESS_ROUGH_ORDER = "/cloud-erp/erpProcessFlow/createProcessRoughOrder";
    public static final String GET_ROUGH_PROCESS_ORDER_LIST = "/cloud-erp/erpProcessFlow/getRoughProcessOrderList";
    public static final String TRANSFER_WORK_SHOP = "/cloud-erp/erpProcessFlow/transferWorkshop";
    public static final String GET_BUYER_AREA = "/cloud-erp/store/productionSetting/getBuyerAreaList";  // 客户区域
    public static final String TRANSFER_STORE = "/cloud-erp/erpProcessFlow/transferStore";
    public static final String TRANSFER_ENTER_WAREHOUSE = "/cloud-erp/erpProcessFlow/transferEnterWarehouse";
    public static final String GET_TRANSFER_REQUIRED_LIST = "/cloud-erp/erpProcessFlow/getTransferRequiredList";
    public static final String GET_TRANSFER_LIST = "/cloud-erp/erpProcessFlow/getTransferList";
    public static final String GET_ITEM_LIST = "/cloud-erp/erpProcessFlow/getProcessOrderItemList";
    public static final String GET_WORK_SOP = "/cloud-erp/erpProductionManage/getSOP";
    /**
     * Same controller segment as GET_PROCESS_APP_CONFIG below; the upper-case BatchSettingsConfig
     * segment has to match exactly.
     */
    public static final String BATCH_SETTINGS_CONFIG = "/cloud-erp/erpProcessAPPUserConfig/BatchSettingsConfig";
    public static final String GET_PRODUCTION_ENTER_WAREHOUSE_LIST = "/cloud-erp/erpProcessFlow/getProductionEnterWarehouseList";
    public static final String PRODUCTION_AND_COMPLETED = "/cloud-erp/erpProcessFlow/productionAndCompleted";

    public static final String GET_PROCESS_APP_CONFIG = "/cloud-erp/erpProcessAPPUserConfig/getProcessAPPConfig";
    public static final String GET_WARN_MESSAGE_LIST = "/cloud-erp/erpProductionMessage/getMessageList";
    /**
     * The constants carry no HTTP method, so the verb for each path, including those named GET_,
     * is chosen wherever the request is built.
     */
    public static final String GET_WARN_MESSAGE_UPDATE_STATUS = "/cloud-erp/erpProductionMessage/updateStatus";

    /**
     * Template path: a productUid of 1001 turns it into
     * /cloud-erp/erpProduct/getProductionPortion/1001. If left unreplaced, the braces stay in the
     * path string.
     */
    public static final String GET_PRODUCTION_PORTION = "/cloud-erp/erpProduct/getProductionPortion/{productUid}";
    public static final String GET_BOM_PRODUCTION_PORTION = "/cloud-erp/erpBom/getBomProductionPortion";
    public static final String WORK_SHEET_QUICK_COMPLETED = "/cloud-erp/erpProcessFlow/quickCompleted";
    public static final String GET_DISCARD_INVENTORY_LIST = "/cloud-erp/erpProcessFlow/getProcessDiscardInventoryList";
    public static final String MATERIAL_ISSUE_REVERSAL = "/cloud-erp/erpProcessFlow/setMaterialIssueReversal";


    /**
     * Differs from MATERIAL_ISSUE_REVERSAL only in the setProduction versus setMaterial prefix of
     * the final segment, an easy pair to swap by mistake.
     */
    public static final String PRODUCTION_ISSUE_REVERSAL = "/cloud-erp/erpProcessFlow/setProductionIssueReversal";

    public static final String GET_PROCESS_ORDER_WAREHOUSE_LIST = "/cloud-erp/erpProcessFlow/getProcessOrderWarehouseList";

    public static final String GET_PROCESS_ORDER_HANDOVER_DETAIL = "/cloud-erp/erpProcessFlow/getProcessOrderHandoverDetail";
    public static final String SET_PROCESS_ORDER_FEEDING_RULES = "/cloud-erp/erpProcessFlow/setProcessOrderFeedingRules";
    /**
     * Get and set paths come in pairs on erpProcessFlow that differ only in the verb prefix; the
     * production pair below follows the same pattern.
     */
    public static final String GET_MATERIAL_DISCARD_INVENTORY = "/cloud-erp/erpProcessFlow/getMaterialDiscardInventory";
    public static final String SET_MATERIAL_DISCARD_INVENTORY = "/cloud-erp/erpProcessFlow/setMaterialDiscardInventory";

    public static final String GET_MATERIALS_FEEDING_LIST = "/cloud-erp/erpProcessFlow/getProcessOrderMaterialList";
    public static final String GET_WORK_PRODUCE_LIST = "/cloud-erp/erpProductionProcess/getProcessListByWorkShop";
    /**
     * The V2_ prefix exists only in the constant names, not in the paths, which sit on
     * erpProcessFlow.
     */
    public static final String V2_GET_PROCESS_PAGE = "/cloud-erp/erpProcessFlow/getProcessPage";
    public static final String GET_JOB_PROGRESS = "/cloud-erp/erpProcessFlow/getJobProgress";
    public static final String V2_UPDATE_PROCESSING_STATE = "/cloud-erp/erpProcessFlow/updateProcessingState";

    public static final String GET_PRODUCTION_DISCARD_INVENTORY = "/cloud-erp/erpProcessFlow/getProductionDiscardInventory";
    public static final String SET_PRODUCTION_DISCARD_INVENTORY = "/cloud-erp/erpProcessFlow/setProductionDiscardInventory";
    /**
     * Differs from V2_GET_PROCESS_PAGE only by the word Flow in the last segment.
     */
    public static final String V2_GET_PROCESS_FLOW_PAGE = "/cloud-erp/erpProcessFlow/getProcessFlowPage";

    public static final String CONFIRM_PRODUCTION = "/cloud-erp/erpProcessFlow/confirmProduction";
    /**
     * The workMessage controller, distinct from the erpProductionMessage segment used by the
     * warn-message constants above.
     */
    public static final String GET_WORK_MESSAGE_LIST = "/cloud-erp/workMessage/getWorkMessageList";
    public static final String SEND_MESSAGE = "/cloud-erp/workMessage/sendMessage";
    /**
     * Inventory paths under /cloud-erp-api, together with GET_INVENTORY_LIST and
     * ADD_INVENTORY_ORDER elsewhere in this class.
     */
    public static final String GET_INVENTORY_TEMPLATE_LIST = "/cloud-erp-api/inventory/getInventoryTemplateList";
    public static final String GET_INVENTORY_ITEM_LIST = "/cloud-erp-api/inventory/getInventoryItemList";
    public static final String SAVE_INVENTORY = "/cloud-erp-api/inventory/saveInventory";

    public static final String UPLOAD_INVENTORY = "/cloud-erp-api/inventory/upload";

    /**
     * Sits on productPlan, while GET_PLAN_PRODUCE_ORDER above sits on erpProductIngredientSummary,
     * despite the shared name stem.
     */
    public static final String GET_PLAN_PRODUCE_ORDER_ITEM = "/cloud-erp/productPlan/getErpProductionPlanDetail";
    public static final String CREATE_PRODUCT_PLAN_BY_ORDER_NO = "/cloud-erp/productOrder/createProductPlanByOrderNo";
    public static final String GET_PRODUCT_LIST = "/cloud-erp/product/getProductCommon";
    public static final String SAVE_PRODUCT_PLAN = "/cloud-erp/productPlan/saveErpProductionPlan";
    public static final String GET_CURRENT_CASHIER_LIST = "/cloud-erp/cashier/getCurrentCashierList";
    public static final String GET_VIP_USER_INFO = "/cloud-erp/vipUser/getVipUserInfo";
    public static final String GET_PRODUCT_PLAN_ALL_LIST = "/cloud-erp/productPlan/productPlanList";
    public static final String GET_PLAN_PRODUCE_LOAD_PLAN_DETAIL = "/cloud-erp/productPlan/loadPlanDetail";
    /**
     * Template path: a plan id of 42 gives /cloud-erp/productPlan/checkProductPlan/42.
     * ANTI_CHECK_PRODUCT_PLAN below needs the same substitution.
     */
    public static final String CHECK_PRODUCT_PLAN = "/cloud-erp/productPlan/checkProductPlan/{id}";
    public static final String ANTI_CHECK_PRODUCT_PLAN = "/cloud-erp/productPlan/antiCheckProductPlan/{id}";
    public static final String INIT_PROCESS = "/cloud-erp/productPlan/initProcess";



    /**
     * Shares the product segment with GET_PRODUCT_BATCH, GET_PRODUCT_LIST and
     * GET_STORE_PRODUCT_STOCK.
     */
    public static final String GET_PRODUCT_BATCH_SUMMARY = "/cloud-erp/product/getProductBatchSummary";
    /**
     * All the paths down to RATION_STOCK_FLOW_REQUEST share the two-level
     * chainStoreSupply/stockFlowRequest segment.
     */
    public static final String GET_REQUEST_OUT_LIST = "/cloud-erp/chainStoreSupply/stockFlowRequest/getList";
    public static final String GET_REQUEST_OUT_TEMPLATE_LIST = "/cloud-erp/chainStoreSupply/stockFlowRequest/getTemplateList";
    /**
     * Uses a _V2 suffix rather than a V2_ prefix, and its final segment,
     * getTemplateListByRequester, differs from that of GET_REQUEST_OUT_TEMPLATE_LIST.
     */
    public static final String GET_REQUEST_OUT_TEMPLATE_LIST_V2 = "/cloud-erp/chainStoreSupply/stockFlowRequest/getTemplateListByRequester";
    public static final String GET_REQUEST_OUT_TEMPLATE_ITEM_LIST = "/cloud-erp/chainStoreSupply/stockFlowRequest/getTemplateItemList";
    public static final String GET_REQUEST_OUT_ITEM_LIST = "/cloud-erp/chainStoreSupply/stockFlowRequest/getItemList";
    public static final String GET_REQUEST_OUT_WAREHOUSE_LIST = "/cloud-erp/chainStoreSupply/stockFlowRequest/getWarehouseUserOption";
    public static final String ADD_REQUEST_OUT_ORDER = "/cloud-erp/chainStoreSupply/stockFlowRequest/save";
    public static final String AUDIT_FLOW_REQUEST = "/cloud-erp/chainStoreSupply/stockFlowRequest/checkStockFlowRequest";
    public static final String CANCEL_STOCK_FLOW_REQUEST = "/cloud-erp/chainStoreSupply/stockFlowRequest/cancelStockFlowRequest";
    public static final String RATION_STOCK_FLOW_REQUEST = "/cloud-erp/chainStoreSupply/stockFlowRequest/rationStockFlowRequest";

    public static final String ADD_INVENTORY_ORDER = "/cloud-erp-api/inventory/addInventoryOrder";

    public static final String SAVE_DISCARD_INVENTORY = "/cloud-erp/discard/saveDiscardInventory";
    public static final String GET_BAD_REASON_LIST = "/cloud-erp/discardReason/getDiscardReasonByUserId";
    /**
     * The requestOut paths sit under /cloud-erp-api, like UPDATE_REQUEST_OUT_ORDER, unlike the
     * chainStoreSupply request paths above.
     */
    public static final String SAVE_REQUEST_OUT_ORDER = "/cloud-erp-api/requestOut/saveRequestOutOrder";
    /**
     * The two generatorPrint paths sit on different controllers, erpPrint and store/production, so
     * the final segment alone does not identify the endpoint.
     */
    public static final String APPOINTMENT_GENERATOR_PRINT = "/cloud-erp/erpPrint/generatorPrint";
    public static final String PRODUCTION_GENERATOR_PRINT = "/cloud-erp/store/production/generatorPrint";
    public static final String GET_BOM_VERSION_LIST = "/cloud-erp/erpBom/getBomVersionList";
    public static final String PRODUCT_ENTER_WAREHOUSE_LIST = "/cloud-erp/productEnterWarehouse/enterWarehouseList";
    /**
     * This path and CANCEL_PRODUCT_ENTER_WAREHOUSE need {id} replaced; the check and anti-check
     * paths between them have no placeholder.
     */
    public static final String PRODUCT_ENTER_WAREHOUSE_DETAIL = "/cloud-erp/productEnterWarehouse/detail/{id}";
    public static final String CHECK_PRODUCT_ENTER_WAREHOUSE = "/cloud-erp/productEnterWarehouse/checkErpProductEnterWarehouse";
    public static final String ANTI_CHECK_PRODUCT_ENTER_WAREHOUSE = "/cloud-erp/productEnterWarehouse/antiCheckErpProductEnterWarehouse";
    public static final String PRODUCT_ENTER_WAREHOUSE_MATERIAL_ITEM = "/cloud-erp/productEnterWarehouse/getMaterialItem";
    public static final String CANCEL_PRODUCT_ENTER_WAREHOUSE = "/cloud-erp/productEnterWarehouse/cancelErpProductEnterWarehouse/{id}";
    public static final String SAVE_PRODUCT_ENTER_WAREHOUSE = "/cloud-erp/productEnterWarehouse/save";

    public static final String GET_PLAN_MATERIAL_DETAIL = "/cloud-erp/erpProductIngredientSummary/leadAllDetail";

    /**
     * All four template-group paths share the erpProductRequestTemplateGroup segment.
     */
    public static final String GET_ERP_PRODUCT_REQUEST_TEMPLATE_GROUP_LIST = "/cloud-erp/erpProductRequestTemplateGroup/getErpProductRequestTemplateGroupList";
    public static final String GET_ERP_PRODUCT_REQUEST_TEMPLATE_ITEM_BY_ID = "/cloud-erp/erpProductRequestTemplateGroup/getErpProductRequestTemplateGroupItemById";
    public static final String DEL_ERP_PRODUCT_REQUEST_TEMPLATE_GROUP = "/cloud-erp/erpProductRequestTemplateGroup/deleteErpProductRequestTemplateGroup";
    public static final String EDIT_ERP_PRODUCT_REQUEST_TEMPLATE_GROUP = "/cloud-erp/erpProductRequestTemplateGroup/editErpProductRequestTemplateGroup";
    public static final String GET_DEFECTIVE_PRODUCTS_REASON= "/cloud-erp/erpDefectiveProducts/getDefectiveProductsReasonList";
    /**
     * The erpAllocationPlan controller, distinct from the receiveAllocationPlan segment used by
     * the RECEIVE_ALLOCATION_PLAN_ constants further down.
     */
    public static final String ALLOCATION_PLAN_GET_PRODUCT_SUMMARY_LIST = "/cloud-erp/erpAllocationPlan/getProductSummaryList";
    public static final String SAVE_ALLOCATION_PLAN = "/cloud-erp/erpAllocationPlan/saveErpAllocationPlan";
    public static final String STORE_DISTRIBUTION = "/cloud-erp/store/production/storeDistribution";

    /**
     * Uses store/productionSetting, while the next two use store/production, despite the shared
     * RECEIVE_ORDER_SCHEME name stem.
     */
    public static final String GET_RECEIVE_ORDER_SCHEME = "/cloud-erp/store/productionSetting/loadSettingList";
    public static final String GET_RECEIVE_ORDER_SCHEME_ITEM = "/cloud-erp/store/production/loadProductRequestBySettingId";
    public static final String GET_CONFIRM_RECEIVE_ORDER_SCHEME = "/cloud-erp/store/production/saveProductRequest";

    public static final String GET_STORE_USER_WITH_SAME_REGION = "/cloud-erp/userOption/getStoreUserWithSameRegion";

    public static final String LOAD_REQUEST_DISTRIBUTION_LIST = "/cloud-erp/store/production/loadRequestDistributionList";
    /**
     * The batch paths here and just below sit on erpProcessFlow.
     */
    public static final String BATCH_START_PROCESSING_WORK = "/cloud-erp/erpProcessFlow/batchStartProcessingWork";

    public static final String BATCH_AUTO_PRODUCE = "/cloud-erp/erpProcessFlow/batchAutoProduce";
    public static final String BATCH_CHECK_AND_DISPATCH = "/cloud-erp/erpProcessFlow/batchCheckAndDispatch";

    /**
     * The appointment segment, also used by APPOINTMENT_RECORD_ORDER_OPERATOR and
     * MANUAL_PULL_CAKE_APPOINTMENTS.
     */
    public static final String CREATE_PRODUCT_PLAN_BY_UID = "/cloud-erp/appointment/createProductPlanByUid";
    public static final String GET_APPOINTMENT_STATUS = "/cloud-erp/appointment/appointmentStatus";
    public static final String PRODUCTION_AUTO_RECEPTION = "/cloud-erp/store/production/autoReception";
    public static final String GET_STORE_PRODUCT_STOCK = "/cloud-erp/product/getStoreProductStock";
    /**
     * The receiveAllocationPlan group, continued by RECEIVE_ALLOCATION_PLAN_REJECT_STOCK_FLOW at
     * the end of the class after unrelated constants.
     */
    public static final String RECEIVE_ALLOCATION_PLAN_GET_STOCK_FLOW_LIST = "/cloud-erp/receiveAllocationPlan/getStockFlowList";
    public static final String RECEIVE_ALLOCATION_PLAN_GET_RECENT_STOCK_FLOWS = "/cloud-erp/receiveAllocationPlan/getRecentStockFlows";
    public static final String RECEIVE_ALLOCATION_PLAN_CHECK_ALLOCATION_BY_STOCK_FLOW = "/cloud-erp/receiveAllocationPlan/checkAllocationByStockFlow";
    public static final String RECEIVE_ALLOCATION_PLAN_CONFIRM_RECEIVE = "/cloud-erp/receiveAllocationPlan/confirmReceive";
    public static final String RECEIVE_ALLOCATION_PLAN_CREATE_ALLOCATION_ITEM_BATCH = "/cloud-erp/receiveAllocationPlan/createAllocationItemBatch";
    public static final String RECEIVE_ALLOCATION_PLAN_DELETE_ALLOCATION_ITEM_BATCH = "/cloud-erp/receiveAllocationPlan/deleteAllocationItemBatch";
    public static final String CREATE_WORKSHEET_BY_SCHEME = "/cloud-erp/store/production/scheduleOrder";
    /**
     * The only path on the centralKitchen/decorateSchedules segments.
     */
    public static final String GET_STORE_BATCH_SCHEDULE_BATCHS= "/cloud-erp/centralKitchen/decorateSchedules/getStoreBatchScheduleBatchs";
    public static final String MANUAL_PULL_CAKE_APPOINTMENTS = "/cloud-erp/appointment/manualPullCakeAppointments";
    public static final String RECEIVE_ALLOCATION_PLAN_REJECT_STOCK_FLOW = "/cloud-erp/receiveAllocationPlan/rejectStockFlow";

}
