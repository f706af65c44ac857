-- The app's prebuilt database (asset Account.db, built by: sqlite3 target/assets/Account.db < this file).
-- It is the version 1 schema: on first run db/Bll copies it and SQLiteOpenHelper upgrades it from
-- user_version 1 to the versionCode, running every block of Bll.updateDataBase (v2 .. v59). Tables and
-- columns that a block creates or adds are therefore left out here.
PRAGMA user_version = 1;

CREATE TABLE Wallet([ID] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,[Name] NVARCHAR,[PricePrimitive] FLOAT,
 [NonRemovable] BOOLEAN DEFAULT 0,[Nature] INTEGER,[AccNo] VARCHAR,[CardNo] VARCHAR,[Cvv] VARCHAR,[ExpireDate] VARCHAR,
 [CreatedDate] VARCHAR,[Icon] VARCHAR);
CREATE TABLE Behalf([ID] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,[Name] NVARCHAR,[Nature] VARCHAR,[DocType] VARCHAR,
 [NonRemovable] BOOLEAN DEFAULT 0,[IsVisible] BOOLEAN DEFAULT 1,[ParentID] INTEGER,[LastOrder] BOOLEAN DEFAULT 0,
 [Icon] VARCHAR,[IconColor] VARCHAR);
CREATE TABLE AccCustomer([ID] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,[Name] NVARCHAR,[Price] FLOAT,[State] INTEGER,
 [Nature] INTEGER,[CreatedDate] VARCHAR);
CREATE TABLE PayReceive([ID] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,[AccCustomerID] INTEGER,[WalletID] INTEGER,
 [Price] FLOAT,[Description] NVARCHAR,[BehalfID] INTEGER,[IsPayment] BOOLEAN,[TransactDate] VARCHAR,[TransactTime] VARCHAR,
 [CreatedDate] VARCHAR,[CreatedTime] VARCHAR,[SourceID] INTEGER,[SourceName] VARCHAR,[TransactStatus] INTEGER,
 [IsView] BOOLEAN,[BeforeID] INTEGER,[PonyPrice] FLOAT DEFAULT 0,[TrackingDate] VARCHAR,[TrackingCode] NVARCHAR,
 [TrackingName] NVARCHAR,[TrackingStatus] INTEGER,[IsLock] BOOLEAN DEFAULT 0,[TrackingNumber] INTEGER,
 [InstallmentPaymentID] INTEGER,[IsLastTracking] INTEGER);
CREATE TABLE Cheque([ID] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,[AccCustomerID] INTEGER,[WalletID] INTEGER,
 [OccureDate] VARCHAR,[GreOccureDate] VARCHAR,[ReminderDate] VARCHAR,[Price] FLOAT,[OwnerName] NVARCHAR,
 [Description] NVARCHAR,[Serial] NVARCHAR,[Bank] NVARCHAR,[BehalfID] INTEGER,[IsPayment] BOOLEAN,[CreatedDate] VARCHAR,
 [CreatedTime] VARCHAR,[IsNotified] BOOLEAN DEFAULT 0,[IsAlarm] BOOLEAN DEFAULT 0,[State] INTEGER,[TransactDate] VARCHAR,
 [TransactTime] VARCHAR,[NotifyDay] INTEGER,[NotifyTime] VARCHAR,[SourceID] INTEGER,[SourceName] VARCHAR,[BeforeID] INTEGER);
CREATE TABLE CashTransfer([ID] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,[WalletIDFrom] INTEGER,[WalletIDTo] INTEGER,
 [Price] FLOAT,[Wage] FLOAT,[TransactDate] VARCHAR,[CreatedDate] VARCHAR,[TransactTime] VARCHAR,[CreatedTime] VARCHAR,
 [Description] NVARCHAR);
CREATE TABLE Conflict([ID] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,[WalletID] INTEGER,[Price] FLOAT,
 [Description] NVARCHAR,[CreatedDate] VARCHAR,[CreatedTime] VARCHAR);
CREATE TABLE Loan([ID] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,[WalletID] INTEGER,[AccCustomerID] INTEGER,
 [LoanDate] VARCHAR,[LoanTime] VARCHAR,[OccureDateFirst] VARCHAR,[BehalfID] INTEGER,[Price] FLOAT,[PaymentPrice] FLOAT,
 [Period] INTEGER,[IsMonthPeriod] BOOLEAN,[PaymentCount] INTEGER,[Description] NVARCHAR,[NotifyDay] INTEGER,
 [NotifyTime] VARCHAR,[State] INTEGER,[CreatedDate] VARCHAR,[CreatedTime] VARCHAR,[IsAlarm] BOOLEAN,[LoanPayment] INTEGER);
CREATE TABLE Installment([ID] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,[RowIndex] INTEGER,[LoanID] INTEGER,
 [Price] FLOAT,[OccureDate] VARCHAR,[GreOccureDate] VARCHAR,[ReminderDate] VARCHAR,[State] INTEGER,
 [IsNotified] BOOLEAN DEFAULT 0,[IsAlarm] BOOLEAN DEFAULT 0,[IsLastPaid] BOOLEAN DEFAULT 0,[Profit] FLOAT DEFAULT 0);
CREATE TABLE InstallmentPayment([ID] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,[InstallmentID] INTEGER,[Price] FLOAT,
 [WalletID] INTEGER,[TransactDate] VARCHAR,[TransactTime] VARCHAR,[CreatedDate] VARCHAR,[CreatedTime] VARCHAR);
CREATE TABLE Attachment([ID] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,[SourceID] INTEGER,[SourceName] VARCHAR,
 [AttachPath] VARCHAR,[AttachContent] BLOB,[AttachSize] VARCHAR,[CreatedDate] VARCHAR,[CreatedTime] VARCHAR);
CREATE TABLE SmsBank([ID] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,[Bank] NVARCHAR,[AccountNo] VARCHAR,[Price] FLOAT,
 [Behalf] NVARCHAR,[Text] NVARCHAR,[CreatedDate] VARCHAR,[CreatedTime] VARCHAR);
CREATE TABLE Config([ID] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,[Key] VARCHAR,[Value] NVARCHAR,[State] INTEGER);
CREATE TABLE Offer([ID] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,[Subject] NVARCHAR,[Descriptions] NVARCHAR,
 [IsSend] BOOLEAN DEFAULT 0);
CREATE TABLE Notice([ID] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,[NoticeID] INTEGER,[Title] NVARCHAR,[Body] NVARCHAR,
 [Icon] VARCHAR,[BigIcon] VARCHAR,[Url] VARCHAR,[IsNew] BOOLEAN DEFAULT 1,[Type] VARCHAR);
CREATE TABLE ContactUs([ID] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,[TelNo] VARCHAR,[Email] VARCHAR,[Subject] NVARCHAR,
 [Message] NVARCHAR);

-- Wallet 1: the cash box; Reset keeps it (it deletes Wallet rows with ID>1).
INSERT INTO Wallet(ID,Name,PricePrimitive,NonRemovable,Nature,Icon) VALUES(1,'صندوق',0,1,1,'ico_cash');

-- Behalf rows with ID<=123 are the app's own (Reset deletes only ID>123), so user rows start at 124.
-- Top-level rows (ParentID NULL) are the groups of each DocType; IsVisible=0 keeps a top-level row out of
-- the pickers. Fixed IDs: 2 reconciliation difference, 6 cash transfer, 12 wallet opening balance
-- (hidden, Icon NULL so the wallet's icon shows), 5 people's debts with 80 lend / 81 debt / 82 borrow /
-- 83 claim, 7 loans, 123 bank costs with 13 bank fee / 121 loan interest / 122 late payment penalty.
INSERT INTO Behalf(ID,Name,Nature,DocType,NonRemovable,IsVisible,ParentID,LastOrder,Icon,IconColor) VALUES
 (2,'مغایرت حساب','PayReceive','Debt',1,0,NULL,0,'ico_48','#664675'),
 (6,'انتقال وجه','PayReceive','Debt',1,0,NULL,0,'ico_125','#184e78'),
 (12,'موجودی اولیه','PayReceive','Debt',1,0,NULL,0,NULL,NULL),
 (5,'طلب و بدهی','PayReceive','Debt',1,1,NULL,0,'ico_9','#34495e'),
 (80,'قرض دادن','Pay','Debt',1,1,5,0,'ico_9','#34495e'),
 (81,'بدهی','Pay','Debt',1,1,5,0,'ico_9','#34495e'),
 (82,'قرض گرفتن','Receive','Debt',1,1,5,0,'ico_9','#34495e'),
 (83,'طلب','Receive','Debt',1,1,5,0,'ico_9','#34495e'),
 (7,'وام','PayReceive','Debt',1,1,NULL,0,'ico_10','#2c3e50'),
 (70,'وام بانکی','PayReceive','Debt',0,1,7,0,'ico_10','#2c3e50'),
 (123,'هزینه های بانکی','Pay','Cost',1,1,NULL,0,'ico_7','#7f8c8d'),
 (13,'کارمزد بانکی','Pay','Cost',1,1,123,0,'ico_7','#7f8c8d'),
 (121,'سود وام','Pay','Cost',1,1,123,0,'ico_7','#7f8c8d'),
 (122,'جریمه دیرکرد قسط','Pay','Cost',1,1,123,0,'ico_7','#7f8c8d'),
 (20,'درآمد شغلی','Receive','Revenue',0,1,NULL,0,'ico_1','#27ae60'),
 (21,'حقوق','Receive','Revenue',0,1,20,0,'ico_1','#27ae60'),
 (22,'پاداش','Receive','Revenue',0,1,20,0,'ico_1','#27ae60'),
 (24,'سایر درآمدها','Receive','Revenue',0,1,NULL,0,'ico_2','#16a085'),
 (25,'سود سپرده','Receive','Revenue',0,1,24,0,'ico_2','#16a085'),
 (26,'هدیه','Receive','Revenue',0,1,24,0,'ico_2','#16a085'),
 (30,'خوراک','Pay','Cost',0,1,NULL,0,'ico_3','#e67e22'),
 (31,'خرید روزانه','Pay','Cost',0,1,30,0,'ico_3','#e67e22'),
 (32,'رستوران','Pay','Cost',0,1,30,0,'ico_3','#e67e22'),
 (33,'مسکن','Pay','Cost',0,1,NULL,0,'ico_4','#8e44ad'),
 (34,'اجاره','Pay','Cost',0,1,33,0,'ico_4','#8e44ad'),
 (35,'قبوض','Pay','Cost',0,1,33,0,'ico_4','#8e44ad'),
 (36,'حمل و نقل','Pay','Cost',0,1,NULL,0,'ico_5','#2980b9'),
 (37,'سوخت','Pay','Cost',0,1,36,0,'ico_5','#2980b9'),
 (38,'کرایه','Pay','Cost',0,1,36,0,'ico_5','#2980b9'),
 (39,'سلامت','Pay','Cost',0,1,NULL,0,'ico_6','#c0392b'),
 (40,'پزشک','Pay','Cost',0,1,39,0,'ico_6','#c0392b'),
 (41,'دارو','Pay','Cost',0,1,39,0,'ico_6','#c0392b'),
 (50,'اموال','PayReceive','Estate',0,1,NULL,0,'ico_8','#d35400'),
 (51,'خودرو','PayReceive','Estate',0,1,50,0,'ico_8','#d35400'),
 (52,'ملک','PayReceive','Estate',0,1,50,0,'ico_8','#d35400');
