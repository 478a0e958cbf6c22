ALTER TABLE messages ADD COLUMN credit_name TEXT;
ALTER TABLE messages ADD COLUMN credit_amount TEXT;
ALTER TABLE messages ADD COLUMN price_currency TEXT;
ALTER TABLE messages ADD COLUMN price_amount TEXT;
